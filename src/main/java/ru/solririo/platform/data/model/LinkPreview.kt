/*
 * Link preview read from JSON; all four fields are optional strings.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinkPreview(
    val url: String? = null,
    val title: String? = null,
    val description: String? = null,
    val image: String? = null,
)
