/*
 * Describes a file's type as nested in APIFileData; the extension property is read from the JSON
 * key "ext".
 */
package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class APIFileType(
    @SerializedName("mimeType") val mimeType: String,
    @SerializedName("ext") val extension: String,
    @SerializedName("typeName") val typeName: String,
    @SerializedName("title") val title: String)
