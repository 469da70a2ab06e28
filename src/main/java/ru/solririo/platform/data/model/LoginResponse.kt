/*
 * Login reply that can carry the token under access_token or token; effectiveToken prefers
 * access_token when both are present.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResponse(
    @Json(name = "access_token") val accessToken: String? = null,
    val token: String? = null,
    val user: User? = null,
) {
    val effectiveToken: String? get() = accessToken ?: token
}
