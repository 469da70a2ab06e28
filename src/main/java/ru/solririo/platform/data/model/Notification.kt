/*
 * Notification decoded from JSON; is_read defaults to false when missing, and task_id links it to
 * a task only when present.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Notification(
    val id: Int = 0,
    val title: String = "",
    val body: String? = null,
    val type: String? = null,
    @Json(name = "task_id") val taskId: Int? = null,
    @Json(name = "is_read") val isRead: Boolean = false,
    @Json(name = "created_at") val createdAt: String? = null
)
