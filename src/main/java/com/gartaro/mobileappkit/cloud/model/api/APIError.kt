/*
 * Holds one error entry parsed from a server JSON reply; each property is read from the JSON key
 * named in its @SerializedName.
 */
package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class APIError(
    @SerializedName("code") val code: String,
    @SerializedName("statusCode") val statusCode: Int,
    @SerializedName("name") val name: String,
    @SerializedName("text") val text: String,
    @SerializedName("message") val message: String,
    @SerializedName("stack") val stack: String)
