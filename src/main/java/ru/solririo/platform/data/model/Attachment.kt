/*
 * Moshi JSON model of a file's url, name, mime type and size, each nullable and null by default.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Attachment(
    val url: String? = null,
    val name: String? = null,
    val mime: String? = null,
    val size: Long? = null,
)
