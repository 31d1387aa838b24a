package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import j2.c_2

/**
 * Wraps the single user object held in the all-info response's data field.
 */
@Keep
data class APIAllInfoData(
    @c_2("user") val user: APIUser
)
