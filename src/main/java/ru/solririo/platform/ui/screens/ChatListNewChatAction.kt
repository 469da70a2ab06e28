package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

/** Действие нижнего листа: закрыть лист и вызвать обработчик нового чата. */
internal class ChatListNewChatAction(
    private val onNewChat: () -> Unit,
    private val showSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Sheet closes first, so it stays closed even if onNewChat throws.
        showSheet.value = false
        onNewChat()
    }
}
