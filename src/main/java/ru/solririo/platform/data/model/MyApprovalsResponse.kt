/*
 * Approvals payload of pending tasks and deadline requests; a missing key decodes as an empty
 * list, not null.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyApprovalsResponse(
    @Json(name = "pending_tasks") val pendingTasks: List<Task> = emptyList(),
    @Json(name = "deadline_requests") val deadlineRequests: List<DeadlineRequest> = emptyList()
)
