package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// ============================================================
// User models
// ============================================================

@JsonClass(generateAdapter = true)
data class User(
    val id: Int = 0,
    val username: String? = null,
    @Json(name = "full_name") val fullName: String? = null,
    val position: String? = null,
    val role: String? = null,
    @Json(name = "department_id") val departmentId: Int? = null,
    @Json(name = "department_ids") val departmentIds: List<Int>? = null,
    @Json(name = "department_name") val departmentName: String? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null,
    @Json(name = "telegram_id") val telegramId: String? = null,
    @Json(name = "max_chat_id") val maxChatId: Int? = null,
)
