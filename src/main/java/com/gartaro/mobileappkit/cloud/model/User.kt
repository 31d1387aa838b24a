/*
 * Holds a user record whose properties are read from snake_case JSON keys. Kotlin callers must
 * pass uid, and every other field defaults to null.
 */
package com.gartaro.mobileappkit.cloud.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept out of code shrinking, so the reflective mapping still finds these fields.
 */
@Keep
data class User(
    @SerializedName("uid") val uid: String,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("picture_url") val pictureURL: String? = null
) {
    /**
     * The text form shows only uid, display name and email. It leaves out the first and last names
     * and the picture URL.
     */
    override fun toString(): String {
        return "{ uid = $uid, displayName = $displayName, email = $email }"
    }
}
