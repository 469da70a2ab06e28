/*
 * Sends the trimmed input as JSON to the backend. The user message is appended and the input
 * cleared before the POST, and the assistant reply is appended when it arrives. The sending flag
 * blocks another send until the coroutine finishes, on success or failure alike.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import ru.solririo.platform.EkstraApp

internal class SendMessageAction(
    private val scope: CoroutineScope,
    private val input: MutableState<String>,
    private val sending: MutableState<Boolean>,
    private val errorText: MutableState<String?>,
    private val messages: MutableState<List<AssistMsg>>,
    private val app: EkstraApp
) : Function0<Unit> {
    override fun invoke() {
        val text = input.value.trim()
        // Whitespace-only input trims to empty and is ignored, as is any call made while a request
        // is still in flight.
        if (text.length == 0 || sending.value) return
        sending.value = true
        errorText.value = null
        val userMsg = AssistMsg("user", text)
        messages.value = messages.value + userMsg
        input.value = ""
        scope.launch {
            runCatching {
                val token = app.tokenStorage.get()
                val payload = JSONObject().put("text", text).toString()
                val req = Request.Builder()
                    .url(app.backendUrl("https://backend.example/api/assistant/send"))
                    .header("Authorization", "Bearer " + token)
                    .post(payload.toRequestBody("application/json".toMediaType()))
                    .build()
                val resp = app.apiClient.okHttp.newCall(req).execute()
                // The body is read before closing the response; a missing body becomes an empty
                // string.
                val body = resp.body?.string() ?: ""
                resp.close()
                // The error message carries at most the first 200 characters of the body.
                check(resp.isSuccessful) { "HTTP ${resp.code}: ${body.take(200)}" }
                val json = JSONObject(body)
                val assistantJson = json.optJSONObject("assistant_message")
                if (assistantJson != null) {
                    parseMsg(assistantJson)
                } else {
                    // Without assistant_message, the reply is response if non-blank, else content,
                    // else the raw body; for example {"content":"hi"} gives hi.
                    AssistMsg("assistant", json.optString("response").ifBlank { json.optString("content", body) })
                }
            }.onSuccess { reply ->
                messages.value = messages.value + reply
            }.onFailure { e ->
                errorText.value = e.localizedMessage ?: "Ошибка"
                // Take back the user message that was shown before the request
                messages.value = messages.value.dropLast(1)
            }
            sending.value = false
        }
    }
}
