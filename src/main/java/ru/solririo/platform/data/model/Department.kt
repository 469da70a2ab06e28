/*
 * Moshi model of a department with a name, a user count and several user lists. The head comes
 * both as one user plus an id and as a list.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Department(
    val id: Int = 0,
    val name: String? = null,
    @Json(name = "user_count") val userCount: Int? = null,
    @Json(name = "head_user") val headUser: UserShort? = null,
    @Json(name = "head_user_id") val headUserId: Int? = null,
    @Json(name = "head_users") val headUsers: List<UserShort>? = null,
    val managers: List<UserShort>? = null,
    @Json(name = "trusted_assigners_list") val trustedAssignersList: List<UserShort>? = null
)
