/*
 * Maps one flat JSON record. It holds several ids, creation, update, release and refresh dates, a
 * name, a public URL and a consent id, access and refresh tokens with an integer expiry, ip and ua
 * strings, and the user's email and names.
 */
package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Short JSON keys are renamed here: at, rt and exp become accessToken, refreshToken and expiry.
 * The email, firstName and lastName keys gain a user prefix.
 */
@Keep
data class APIData(
    @SerializedName("_id") val id: String,
    @SerializedName("uid") val uid: String,
    @SerializedName("userUid") val userUid: String,
    @SerializedName("clientUid") val clientUid: String,
    @SerializedName("createdDate") val createdDate: String,
    @SerializedName("updatedDate") val updatedDate: String,
    @SerializedName("name") val name: String,
    @SerializedName("publicUrl") val publicUrl: String,
    @SerializedName("consentId") val consentId: String,
    @SerializedName("type") val type: String,
    @SerializedName("at") val accessToken: String,
    @SerializedName("rt") val refreshToken: String,
    @SerializedName("exp") val expiry: Int,
    @SerializedName("ip") val ip: String,
    @SerializedName("ua") val ua: String,
    @SerializedName("releaseDate") val releaseDate: String,
    @SerializedName("refreshDate") val refreshDate: String,
    @SerializedName("email") val userEmail: String,
    @SerializedName("firstName") val userFirstName: String,
    @SerializedName("lastName") val userLastName: String
)
