package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Answer of the token requests and of the card move. The tokens are read from data.
 */
@Keep
data class APIResponse(
    @SerializedName("\$metadata") val metadata: APIMetadata,
    @SerializedName("data") val data: APIData,
    @SerializedName("errors") val errors: List<APIError>)
