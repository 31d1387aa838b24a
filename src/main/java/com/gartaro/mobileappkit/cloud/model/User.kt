package com.gartaro.mobileappkit.cloud.model

import androidx.annotation.Keep
import j2.c_2

@Keep
data class User(
    @c_2("uid") val uid: String,
    @c_2("first_name") val firstName: String? = null,
    @c_2("last_name") val lastName: String? = null,
    @c_2("display_name") val displayName: String? = null,
    @c_2("email") val email: String? = null,
    @c_2("picture_url") val pictureURL: String? = null
) {
    /**
     * Only uid, displayName and email appear; names and picture URL stay out of the string.
     */
    override fun toString(): String {
        return "{ uid = $uid, displayName = $displayName, email = $email }"
    }
}
