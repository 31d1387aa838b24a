/*
 * Models a reply envelope made of a metadata block, a data payload holding the user, and an error
 * list.
 */
package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * ${'$'}metadata escapes the dollar sign, so the JSON key read is literally $metadata.
 */
@Keep
data class APIAllInfoResponse(
    @SerializedName("${'$'}metadata") val metadata: APIMetadata,
    @SerializedName("data") val data: APIAllInfoData,
    @SerializedName("errors") val errors: List<APIError>
)
