/*
 * Holds one project parsed from JSON by a Moshi-generated adapter. Several server keys are renamed
 * on the way in, such as title to name, creator_id to managerId and done_count to completedCount.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Keys missing from the JSON fall back to the defaults here, so id becomes 0 and name an empty
 * string, while counts and budget figures stay null.
 */
@JsonClass(generateAdapter = true)
data class Project(
    val id: Int = 0,
    @Json(name = "title") val name: String = "",
    val description: String? = null,
    val status: String? = null,
    val deadline: String? = null,
    @Json(name = "creator_id") val managerId: Int? = null,
    @Json(name = "creator_name") val managerName: String? = null,
    @Json(name = "department_id") val departmentId: Int? = null,
    @Json(name = "department_name") val departmentName: String? = null,
    @Json(name = "task_count") val taskCount: Int? = null,
    @Json(name = "done_count") val completedCount: Int? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "budget_planned") val budgetPlanned: Double? = null,
    @Json(name = "budget_spent") val budgetSpent: Double? = null,
    @Json(name = "budget_currency") val budgetCurrency: String? = null,
)
