/*
 * Password change body; both fields are optional and are written under snake_case keys.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeUpdateRequest(
    @Json(name = "current_password") val currentPassword: String? = null,
    @Json(name = "new_password") val newPassword: String? = null,
)
