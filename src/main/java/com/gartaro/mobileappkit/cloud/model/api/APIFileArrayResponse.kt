/*
 * Wraps a server reply that carries many files; metadata comes from the literal key "$metadata",
 * and data is nullable, so a reply without files still parses.
 */
package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class APIFileArrayResponse(
    @SerializedName("\$metadata") val metadata: APIMetadata,
    @SerializedName("data") val data: List<APIFileData>?,
    @SerializedName("errors") val errors: List<APIError>)
