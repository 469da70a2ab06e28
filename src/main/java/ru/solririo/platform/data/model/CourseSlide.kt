/*
 * A course slide whose number, title and text may each be absent. The number is a string.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CourseSlide(
    val num: String? = null,
    val title: String? = null,
    val text: String? = null,
)
