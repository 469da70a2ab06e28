/*
 * Calendar event parsed by Moshi; start_at and end_at stay raw strings, and absent keys fall back
 * to the defaults.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarEvent(
    val id: Int = 0,
    val title: String = "",
    val description: String? = null,
    @Json(name = "start_at") val startAt: String? = null,
    @Json(name = "end_at") val endAt: String? = null,
    val status: String? = null,
)
