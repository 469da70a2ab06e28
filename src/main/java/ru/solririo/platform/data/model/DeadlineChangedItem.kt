/*
 * Holds one task whose deadline was moved, decoded from JSON by Moshi's generated adapter. It
 * keeps the earlier and current deadlines side by side, along with who changed it and when.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so keys missing from the response decode to null, or to 0 for id;
 * the Ru deadline strings are read from the response as they are, not derived here.
 */
@JsonClass(generateAdapter = true)
data class DeadlineChangedItem(
    val id: Int = 0,
    val title: String? = null,
    val status: String? = null,
    @Json(name = "creator_id") val creatorId: Int? = null,
    @Json(name = "creator_name") val creatorName: String? = null,
    @Json(name = "assignee_id") val assigneeId: Int? = null,
    @Json(name = "assignee_name") val assigneeName: String? = null,
    @Json(name = "original_deadline") val originalDeadline: String? = null,
    @Json(name = "original_deadline_ru") val originalDeadlineRu: String? = null,
    val deadline: String? = null,
    @Json(name = "deadline_ru") val deadlineRu: String? = null,
    @Json(name = "deadline_changed_at") val deadlineChangedAt: String? = null,
    @Json(name = "deadline_changed_by_id") val deadlineChangedById: Int? = null,
    @Json(name = "deadline_changed_by_name") val deadlineChangedByName: String? = null,
    @Json(name = "is_creator") val isCreator: Boolean? = null,
    @Json(name = "is_assignee") val isAssignee: Boolean? = null,
)
