package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import j2.c_2

/**
 * uid has no default; email and displayName default to null.
 */
@Keep
data class APIUser(
    @field:c_2("uid") val uid: String,
    @field:c_2("email") val email: String? = null,
    @field:c_2("displayName") val displayName: String? = null
)
