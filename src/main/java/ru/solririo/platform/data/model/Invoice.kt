/*
 * Invoice record from JSON with its status and the names of its creator and accountant; every
 * field except id is nullable, so an absent key leaves null.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Invoice(
    val id: Int = 0,
    val title: String? = null,
    val status: String? = null,
    @Json(name = "legal_entity") val legalEntity: String? = null,
    val description: String? = null,
    @Json(name = "creator_name") val creatorName: String? = null,
    @Json(name = "accountant_name") val accountantName: String? = null,
    @Json(name = "reject_reason") val rejectReason: String? = null,
)
