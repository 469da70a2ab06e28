/*
 * Carries a push token to register, serialized by Moshi. Platform defaults to android, and the
 * device and version fields use snake_case keys.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushRegisterRequest(
    val token: String,
    val platform: String = "android",
    @Json(name = "device_model") val deviceModel: String? = null,
    @Json(name = "app_version") val appVersion: String? = null,
)
