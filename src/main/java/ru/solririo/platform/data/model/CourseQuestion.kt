/*
 * A course question, with its text in q and a list of answer options that is empty by default.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CourseQuestion(val q: String = "", val options: List<CourseOption> = emptyList())
