/*
 * Minimal user record, an id and full name, parsed by a Moshi-generated adapter.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserShort(
    val id: Int = 0,
    @Json(name = "full_name") val fullName: String? = null,
)
