/*
 * Callable that hides the confirmation, then in a coroutine sends an authorized DELETE to the
 * backend history endpoint. It empties the shared message list only after a successful response.
 * Any exception, including a non-success status, is written to errorText, and the messages are
 * left as they were.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Request
import ru.solririo.platform.EkstraApp

internal class ClearHistoryAction(
    private val app: EkstraApp,
    private val scope: CoroutineScope,
    private val messages: MutableState<List<AssistMsg>>,
    private val errorText: MutableState<String?>,
    private val showClearConfirm: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The flag is lowered before the request starts, so the confirmation closes while the call
        // is still pending.
        showClearConfirm.value = false
        scope.launch {
            try {
                val token = app.tokenStorage.get()
                val req = Request.Builder()
                    .url(app.backendUrl("https://backend.example/api/assistant/history"))
                    .header("Authorization", "Bearer " + token)
                    .delete()
                    .build()
                // A failed status throws too, so the list is cleared only once the server has
                // deleted the history.
                app.apiClient.okHttp.newCall(req).execute().use { check(it.isSuccessful) { "HTTP ${it.code}" } }
                messages.value = emptyList()
            } catch (e: Throwable) {
                errorText.value = e.localizedMessage
            }
        }
    }
}
