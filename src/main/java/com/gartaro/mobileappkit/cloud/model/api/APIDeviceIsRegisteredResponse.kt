package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import j2.c_2

/**
 * Here data is a bare boolean, read into isRegistered, not an object.
 */
@Keep
data class APIDeviceIsRegisteredResponse(
    @c_2("${'$'}metadata") val metadata: APIMetadata,
    @c_2("data") val isRegistered: Boolean,
    @c_2("errors") val errors: List<APIError>
)
