/*
 * Wraps the user object found under an all-info reply's data key.
 */
package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class APIAllInfoData(
    @SerializedName("user") val user: APIUser
)
