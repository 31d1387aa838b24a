/*
 * Models a reply whose data key holds one boolean, beside metadata and an error list.
 */
package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The data key maps straight to isRegistered, not to a nested object.
 */
@Keep
data class APIDeviceIsRegisteredResponse(
    @SerializedName("${'$'}metadata") val metadata: APIMetadata,
    @SerializedName("data") val isRegistered: Boolean,
    @SerializedName("errors") val errors: List<APIError>
)
