/*
 * Holds a course parsed by Moshi, with optional slides and questions. Any JSON field that is
 * missing falls back to the default shown.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The snake_case keys card_count and question_count map to the camelCase properties. Missing
 * counts stay null rather than zero.
 */
@JsonClass(generateAdapter = true)
data class Course(
    val id: Int = 0,
    val title: String = "",
    val subtitle: String? = null,
    val description: String? = null,
    @Json(name = "card_count") val cardCount: Int? = null,
    @Json(name = "question_count") val questionCount: Int? = null,
    val slides: List<CourseSlide>? = null,
    val questions: List<CourseQuestion>? = null,
)
