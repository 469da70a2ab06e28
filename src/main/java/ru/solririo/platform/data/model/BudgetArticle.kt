/*
 * Moshi JSON model of a budget article with plan, fact and remaining amounts and an optional
 * project_id link.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A missing id parses as 0 and a missing name as an empty string; all other fields fall back to
 * null.
 */
@JsonClass(generateAdapter = true)
data class BudgetArticle(
    val id: Int = 0,
    val name: String = "",
    val kind: String? = null,
    val plan: Double? = null,
    val fact: Double? = null,
    val remaining: Double? = null,
    val scope: String? = null,
    @Json(name = "project_id") val projectId: Int? = null,
    @Json(name = "order_index") val orderIndex: Int? = null,
)
