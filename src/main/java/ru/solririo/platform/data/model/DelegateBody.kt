/*
 * Moshi body that sends the user id to delegate to, as delegated_to_id, with an optional reason.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DelegateBody(
    @Json(name = "delegated_to_id") val delegatedToId: Int,
    val reason: String? = null
)
