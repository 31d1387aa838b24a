package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import j2.c_2

/**
 * ${'$'} yields a literal "$metadata" key instead of a string template.
 */
@Keep
data class APIAllInfoResponse(
    @c_2("${'$'}metadata") val metadata: APIMetadata,
    @c_2("data") val data: APIAllInfoData,
    @c_2("errors") val errors: List<APIError>
)
