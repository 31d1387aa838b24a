package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of a file upload. encoding carries the file's MIME type and type the file type name that
 * listings filter on.
 */
@Keep
data class APIPostFileBody(
    @SerializedName("name") val name: String,
    @SerializedName("encoding") val encoding: String,
    @SerializedName("description") val description: String,
    @SerializedName("type") val type: String,
    @SerializedName("data") val data: String)
