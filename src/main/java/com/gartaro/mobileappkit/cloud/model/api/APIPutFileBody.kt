package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of a file update. A null data is left out, so only the name and type change.
 */
@Keep
data class APIPutFileBody(
    @SerializedName("data") val data: String?,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: String,
    @SerializedName("encoding") val encoding: String)
