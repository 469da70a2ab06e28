/*
 * Describes the JSON body for creating a task. Moshi's generated adapter maps the camelCase
 * properties to the snake_case keys named in @Json, and every field except title may be left out.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * taskType is the only property with a non-null default, so a caller who omits it sends
 * "operational" instead of null.
 */
@JsonClass(generateAdapter = true)
data class CreateTaskRequest(
    val title: String,
    val description: String? = null,
    @Json(name = "assignee_id") val assigneeId: Int? = null,
    @Json(name = "assignee_ids") val assigneeIds: List<Int>? = null,
    @Json(name = "dept_assignee_id") val deptAssigneeId: Int? = null,
    @Json(name = "department_id") val departmentId: Int? = null,
    val deadline: String? = null,
    @Json(name = "task_type") val taskType: String? = "operational",
    @Json(name = "is_important") val isImportant: Boolean? = null,
    val recurrence: String? = null,
)
