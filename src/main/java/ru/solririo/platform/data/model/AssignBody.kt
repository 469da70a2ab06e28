/*
 * Moshi JSON model of an assignment. assigneeId has no default and must be present; the assignee
 * list and deadline default to null.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignBody(
    @Json(name = "assignee_id") val assigneeId: Int,
    @Json(name = "assignee_ids") val assigneeIds: List<Int>? = null,
    val deadline: String? = null,
)
