/*
 * Unpins one message as a no-argument callback, then reloads the pinned list in the same
 * coroutine.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Message

internal class UnpinMessageAction(
    private val scope: CoroutineScope,
    private val app: EkstraApp,
    private val chatId: Int,
    private val item: FeedItem.Msg,
    private val pinnedList: MutableState<List<Message>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            app.chatRepo.unpin(chatId, item.m.id)
            // This runs once unpin has returned, and the unpin result is ignored, so the pinned
            // list is reloaded either way.
            refreshPinned(scope, app, chatId, pinnedList)
        }
    }
}
