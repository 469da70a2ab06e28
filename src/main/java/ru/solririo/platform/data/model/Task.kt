/*
 * Task as read from JSON. is_important and is_overdue are nullable Booleans, so an absent flag
 * stays distinct from false. The task carries both an assignees list and an assignee_name string,
 * and each of them is optional.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Task(
    val id: Int = 0,
    val title: String? = null,
    val description: String? = null,
    val deadline: String? = null,
    val status: String? = null,
    val priority: String? = null,
    @Json(name = "is_important") val isImportant: Boolean? = null,
    @Json(name = "is_overdue") val isOverdue: Boolean? = null,
    val assignees: List<Assignee>? = null,
    @Json(name = "assignee_name") val assigneeName: String? = null,
    @Json(name = "department_name") val departmentName: String? = null,
)
