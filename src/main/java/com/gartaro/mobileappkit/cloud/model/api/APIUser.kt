/*
 * Gson-mapped user record whose three fields bind to the JSON keys uid, email and displayName.
 */
package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class APIUser(
    @field:SerializedName("uid") val uid: String,
    @field:SerializedName("email") val email: String? = null,
    @field:SerializedName("displayName") val displayName: String? = null
)
