/*
 * Moshi model of one department member, with a name, position and avatar URL.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When the key is absent, isHead stays null rather than false.
 */
@JsonClass(generateAdapter = true)
data class DepartmentMember(
    val id: Int = 0,
    @Json(name = "full_name") val fullName: String? = null,
    val position: String? = null,
    @Json(name = "is_head") val isHead: Boolean? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null
)
