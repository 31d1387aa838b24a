package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep

/**
 * The response's metadata object. No caller reads anything from it, so it maps no fields and
 * Gson skips whatever the object holds.
 */
@Keep
class APIMetadata
