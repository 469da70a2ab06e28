package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// === BUDGET ===
@JsonClass(generateAdapter = true)
data class BudgetTransaction(
    val id: Int = 0,
    @Json(name = "article_id") val articleId: Int? = null,
    @Json(name = "article_name") val articleName: String? = null,
    val amount: Double? = null,
    val kind: String? = null,
    val comment: String? = null,
    val period: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
)
