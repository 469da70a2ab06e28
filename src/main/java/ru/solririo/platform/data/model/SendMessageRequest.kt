/*
 * Message payload serialized by Moshi, where text is required and the reply target and attachment
 * ids are optional, sent under snake_case keys.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendMessageRequest(
    val text: String,
    @Json(name = "reply_to_id") val replyToId: Int? = null,
    @Json(name = "attachment_id") val attachmentId: Long? = null,
)
