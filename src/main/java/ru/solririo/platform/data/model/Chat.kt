/*
 * Chat list entry from JSON; an absent unread_count reads as 0, and an absent name or last message
 * reads as null.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Chat(
    val id: Int = 0,
    val name: String? = null,
    @Json(name = "last_message") val lastMessage: String? = null,
    @Json(name = "unread_count") val unreadCount: Int = 0,
)
