/*
 * Deletes one chat message as a no-argument callback, running the repository call in a coroutine
 * on the given scope.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Message

internal class DeleteMessageAction(
    private val scope: CoroutineScope,
    private val app: EkstraApp,
    private val chatId: Int,
    private val item: FeedItem.Msg,
    private val messages: MutableState<List<Message>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val r = app.chatRepo.delete(chatId, item.m.id)
            if (r.isSuccess) {
                // A new filtered list is assigned so that state observers notice the change; if
                // the delete fails, the list stays as it was.
                messages.value = messages.value.filter { it.id != item.m.id }
            }
        }
    }
}
