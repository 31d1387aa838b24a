/*
 * Wraps a single-file server reply; its metadata key is the plain "metadata", unlike the list
 * reply's "$metadata".
 */
package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class APIFileResponse(
    @SerializedName("metadata") val metadata: APIMetadata,
    @SerializedName("data") val data: APIFileData,
    @SerializedName("errors") val errors: List<APIError>)
