/*
 * News item from JSON; id and title default to 0 and empty text, while body, image path, author
 * and timestamp stay null when absent.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class News(
    val id: Int = 0,
    val title: String = "",
    val body: String? = null,
    @Json(name = "image_path") val imagePath: String? = null,
    @Json(name = "author_id") val authorId: Int? = null,
    @Json(name = "author_name") val authorName: String? = null,
    @Json(name = "created_at") val createdAt: String? = null
)
