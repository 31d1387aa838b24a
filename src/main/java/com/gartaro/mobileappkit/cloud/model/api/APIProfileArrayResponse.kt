package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A profile-library listing. data may be null, as in APIFileArrayResponse.
 */
@Keep
data class APIProfileArrayResponse(
    @SerializedName("\$metadata") val metadata: APIMetadata,
    @SerializedName("data") val data: List<APIProfileData>?,
    @SerializedName("errors") val errors: List<APIError>)
