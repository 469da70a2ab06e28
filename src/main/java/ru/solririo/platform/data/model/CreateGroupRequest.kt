/*
 * Request body for making a group from a name and a list of member ids.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Member ids are written under the member_ids key.
 */
@JsonClass(generateAdapter = true)
data class CreateGroupRequest(
    val name: String,
    @Json(name = "member_ids") val memberIds: List<Int>,
)
