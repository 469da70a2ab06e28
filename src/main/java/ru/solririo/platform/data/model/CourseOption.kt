/*
 * One answer choice for a course question. The correct flag marks right answers.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CourseOption(val text: String = "", val correct: Boolean = false)
