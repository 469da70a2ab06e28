/*
 * Wraps each chat API call in a Result, so failures come back as values rather than thrown
 * exceptions. The chat, user and message list fetches save each successful response to the
 * optional LocalStore under the keys "chats", "chat_users" and "msgs_<chatId>". When a fetch
 * fails, they return that snapshot instead, provided it is not empty. Without a store, those
 * failures pass through unchanged. Sends, uploads, pins and chat creation are never cached.
 */
package ru.solririo.platform.data.repo

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import ru.solririo.platform.data.api.EkstraApi
import ru.solririo.platform.data.local.LocalStore
import ru.solririo.platform.data.local.TokenStorage
import ru.solririo.platform.data.model.Chat
import ru.solririo.platform.data.model.ChatUser
import ru.solririo.platform.data.model.CreateChatResponse
import ru.solririo.platform.data.model.CreateGroupRequest
import ru.solririo.platform.data.model.LinkPreview
import ru.solririo.platform.data.model.Message
import ru.solririo.platform.data.model.SendMessageRequest
import ru.solririo.platform.data.model.UploadResponse

/**
 * The store defaults to null, in which case every cached* read yields an empty list and nothing is
 * saved.
 */
class ChatRepository(
    private val api: EkstraApi,
    private val tokenStorage: TokenStorage,
    private val okHttp: OkHttpClient,
    private val store: LocalStore? = null,
) {
    // Список чатов из локального кэша (offline-snapshot).
    fun cachedChats(): List<Chat> = store?.loadList("chats", Chat::class.java).orEmpty()
    // Последние сообщения чата из локального кэша.
    fun cachedMessages(chatId: Int): List<Message> =
        store?.loadList("msgs_$chatId", Message::class.java).orEmpty()
    // Кэш списка пользователей.
    fun cachedChatUsers(): List<ChatUser> =
        store?.loadList("chat_users", ChatUser::class.java).orEmpty()

    // При ошибке отдаём кэш, если он не пуст; иначе — исходную ошибку.
    private fun <T> fallback(error: Throwable, cached: List<T>): Result<List<T>> =
        if (cached.isEmpty()) Result.failure(error) else Result.success(cached)

    suspend fun chats(): Result<List<Chat>> {
        val res = runCatching { api.chats() }
        res.onSuccess { store?.saveList("chats", it, Chat::class.java) }
        // onFailure is inline, so this return exits chats() itself. For example, a network error
        // with three cached chats yields success with those three, while an empty cache yields the
        // original error. The cache is written only on success, so a failed call never wipes the
        // snapshot.
        res.onFailure { return fallback(it, cachedChats()) }
        return res
    }

    suspend fun users(): Result<List<ChatUser>> {
        val res = runCatching { api.chatUsers() }
        res.onSuccess { store?.saveList("chat_users", it, ChatUser::class.java) }
        res.onFailure { return fallback(it, cachedChatUsers()) }
        return res
    }

    /**
     * Each successful fetch replaces the whole "msgs_<chatId>" entry, so the cache holds only the
     * last page of up to limit messages.
     */
    suspend fun messages(chatId: Int, limit: Int = 50): Result<List<Message>> {
        val res = runCatching { api.messages(chatId, limit) }
        res.onSuccess { store?.saveList("msgs_$chatId", it, Message::class.java) }
        res.onFailure { return fallback(it, cachedMessages(chatId)) }
        return res
    }

    suspend fun send(
        chatId: Int,
        text: String,
        replyTo: Int? = null,
        attachmentId: Long? = null
    ): Result<Message> = runCatching {
        // Surrounding whitespace is trimmed before sending, and text that is only whitespace is
        // sent as an empty string.
        api.sendMessage(chatId, SendMessageRequest(text.trim(), replyToId = replyTo, attachmentId = attachmentId))
    }

    suspend fun upload(chatId: Int, file: File, mime: String?): Result<UploadResponse> = runCatching {
        // An absent or unparseable mime gives a null media type, and the file is read from disk
        // when the request body is written.
        val body = file.asRequestBody(mime?.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        api.uploadChatFile(chatId, part)
    }

    suspend fun uploadAvatar(
        chatId: Int,
        bytes: ByteArray,
        name: String,
        mime: String,
    ): Result<Map<String, Any?>> = runCatching {
        // The response is returned as an untyped map, unlike the UploadResponse from the file
        // uploads.
        val body = bytes.toRequestBody(mime.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", name, body)
        api.uploadChatAvatar(chatId, part)
    }

    suspend fun uploadBytes(
        chatId: Int,
        bytes: ByteArray,
        name: String,
        mime: String,
    ): Result<UploadResponse> = runCatching {
        // Does the same upload as upload(), but from an in-memory buffer under the same "file"
        // form field.
        val body = bytes.toRequestBody(mime.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", name, body)
        api.uploadChatFile(chatId, part)
    }

    suspend fun createDm(userId: Int): Result<CreateChatResponse> = runCatching { api.createDm(userId) }

    suspend fun createGroup(name: String, memberIds: List<Int>): Result<CreateChatResponse> = runCatching {
        api.createGroup(CreateGroupRequest(name = name, memberIds = memberIds))
    }

    // Пометить чат прочитанным.
    suspend fun markRead(chatId: Int): Result<Unit> = runCatching { api.markChatRead(chatId); Unit }

    // Удалить сообщение.
    suspend fun delete(chatId: Int, messageId: Int): Result<Unit> =
        runCatching { api.deleteMessage(chatId, messageId); Unit }

    // Закрепить сообщение.
    suspend fun pin(chatId: Int, messageId: Int): Result<Unit> =
        runCatching { api.pinMessage(chatId, messageId); Unit }

    /**
     * Like pin and markRead, it discards the API's return value and reports only success or
     * failure.
     */
    suspend fun unpin(chatId: Int, messageId: Int): Result<Unit> =
        runCatching { api.unpinMessage(chatId, messageId); Unit }

    /**
     * Unlike messages(), the pinned list is not cached, so on error it has no offline fallback.
     */
    suspend fun pinned(chatId: Int): Result<List<Message>> =
        runCatching { api.pinnedMessages(chatId) }

    // Превью ссылки.
    suspend fun linkPreview(url: String): Result<LinkPreview> =
        runCatching { api.linkPreview(url) }
}
