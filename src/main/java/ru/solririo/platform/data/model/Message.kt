/*
 * Chat message decoded by a Moshi-generated adapter, with snake_case JSON keys mapped to
 * properties and defaults covering any absent key.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Message(
    val id: Int = 0,
    @Json(name = "chat_id") val chatId: Int = 0,
    @Json(name = "user_id") val userId: Int? = null,
    @Json(name = "sender_id") val senderId: Int? = null,
    @Json(name = "user_name") val userName: String? = null,
    @Json(name = "sender_name") val senderName: String? = null,
    @Json(name = "user_avatar") val userAvatar: String? = null,
    val text: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "reply_to_id") val replyToId: Int? = null,
    @Json(name = "is_pinned") val isPinned: Boolean? = false,
    val pinned: Boolean? = false,
    val attachment: Attachment? = null,
    val attachments: List<Map<String, Any?>>? = null
) {
    /**
     * Sender id prefers sender_id and falls back to user_id, so senderId null with userId 7 yields
     * 7, and both null yields null.
     */
    val effectiveSenderId: Int? get() = senderId ?: userId
    /**
     * Same fallback for the display name.
     */
    val effectiveSenderName: String? get() = senderName ?: userName
}
