/*
 * Sends the trimmed chat input through app.chatRepo.send for chatId, with the reply target's id
 * when one is set, inside a coroutine on scope; the sending flag stops a second send while one is
 * in flight.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Message

private class ChatRoomSendMessageAction(
    private val scope: CoroutineScope,
    private val inputState: MutableState<String>,
    private val sendingState: MutableState<Boolean>,
    private val replyToState: MutableState<Message?>,
    private val app: EkstraApp,
    private val chatId: Int,
    private val errorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        val text = input(inputState).trim()
        // Input such as "  " trims to empty and is dropped.
        if (text.isEmpty() || sending(sendingState)) return
        setSending(sendingState, true)
        val replyId = replyTo(replyToState)?.id
        scope.launch {
            val res = app.chatRepo.send(chatId, text, replyId)
            if (res.isSuccess) {
                setInput(inputState, "")
                setReplyTo(replyToState, null)
            } else {
                setError(errorState, res.exceptionOrNull()?.localizedMessage)
            }
            // Reset on success and failure alike, so a failed send can be retried.
            setSending(sendingState, false)
        }
    }
}
