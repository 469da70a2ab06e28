/*
 * Chat participant profile parsed by Moshi; snake_case keys map to camelCase fields, and
 * avatar_url and avatar are kept as two separate optional strings.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatUser(
    val id: Int = 0,
    @Json(name = "full_name") val fullName: String? = null,
    val position: String? = null,
    @Json(name = "department_name") val departmentName: String? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null,
    val avatar: String? = null,
    @Json(name = "public_key_b64") val publicKeyB64: String? = null,
)
