package ru.solririo.platform.data.local

import com.squareup.moshi.JsonClass

/** Операция оффлайн-очереди: type — create_task / update_task / delete_task, payload — тело запроса в JSON. */
@JsonClass(generateAdapter = true)
data class OutboxOp(
    val id: String,
    val type: String,
    val taskId: Int? = null,
    val payload: String? = null,
    val attempts: Int = 0,
    val lastError: String? = null,
)
