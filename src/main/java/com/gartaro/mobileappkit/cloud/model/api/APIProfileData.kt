package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One fixture profile of a library listing. updatedDate is compared as text with the cached
 * profile's date.
 */
@Keep
data class APIProfileData(
    @SerializedName("uid") val uid: String,
    @SerializedName("name") val name: String,
    @SerializedName("brand") val brand: String,
    @SerializedName("updatedDate") val updatedDate: String)
