package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of the token requests: the code is set when signing in, the refresh token when
 * refreshing. Gson leaves out the one that is null.
 */
@Keep
data class APIPostBody(
    @SerializedName("client_id") val clientId: String,
    @SerializedName("client_secret") val clientSecret: String,
    @SerializedName("redirect_uri") val redirectUri: String,
    @SerializedName("grant_type") val grantType: String,
    @SerializedName("code") val authorisationCode: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null)
