package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import j2.c_2

/**
 * Short keys at, rt and exp are renamed to accessToken, refreshToken and expiry; expiry is the
 * only numeric field.
 */
@Keep
data class APIData(
    @c_2("_id") val id: String,
    @c_2("uid") val uid: String,
    @c_2("userUid") val userUid: String,
    @c_2("clientUid") val clientUid: String,
    @c_2("createdDate") val createdDate: String,
    @c_2("updatedDate") val updatedDate: String,
    @c_2("name") val name: String,
    @c_2("publicUrl") val publicUrl: String,
    @c_2("consentId") val consentId: String,
    @c_2("type") val type: String,
    @c_2("at") val accessToken: String,
    @c_2("rt") val refreshToken: String,
    @c_2("exp") val expiry: Int,
    @c_2("ip") val ip: String,
    @c_2("ua") val ua: String,
    @c_2("releaseDate") val releaseDate: String,
    @c_2("refreshDate") val refreshDate: String,
    @c_2("email") val userEmail: String,
    @c_2("firstName") val userFirstName: String,
    @c_2("lastName") val userLastName: String
)
