/*
 * Moshi model of a received deadline-change request, holding the task, old and new deadline
 * strings, reason, status and requester, with snake_case JSON keys mapped onto properties.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When a key is absent, the defaults apply, so id and taskId become 0.
 */
@JsonClass(generateAdapter = true)
data class DeadlineRequest(
    val id: Int = 0,
    @Json(name = "task_id") val taskId: Int = 0,
    @Json(name = "task_title") val taskTitle: String? = null,
    @Json(name = "old_deadline") val oldDeadline: String? = null,
    @Json(name = "new_deadline") val newDeadline: String? = null,
    val reason: String? = null,
    val status: String? = null,
    @Json(name = "requester_id") val requesterId: Int? = null,
    @Json(name = "requester_name") val requesterName: String? = null,
    @Json(name = "created_at") val createdAt: String? = null
)
