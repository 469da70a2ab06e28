/*
 * Moshi body that sends a new deadline string with an optional reason.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeadlineRequestBody(
    @Json(name = "new_deadline") val newDeadline: String,
    val reason: String? = null
)
