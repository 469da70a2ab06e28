/*
 * Reply to a chat creation, read from chat_id and an optional created flag.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * chatId has no default, so JSON without chat_id fails to parse.
 */
@JsonClass(generateAdapter = true)
data class CreateChatResponse(
    @Json(name = "chat_id") val chatId: Int,
    val created: Boolean? = null,
)
