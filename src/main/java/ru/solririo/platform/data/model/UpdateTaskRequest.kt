/*
 * Moshi-serialized body for updating a task; every field defaults to null, so callers fill only
 * the fields they need.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateTaskRequest(
    val title: String? = null,
    val description: String? = null,
    @Json(name = "assignee_id") val assigneeId: Int? = null,
    @Json(name = "assignee_ids") val assigneeIds: List<Int>? = null,
    val deadline: String? = null,
    val status: String? = null,
    @Json(name = "is_important") val isImportant: Boolean? = null,
    @Json(name = "department_id") val departmentId: Int? = null,
)
