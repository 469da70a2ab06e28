package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

/** Действие нижнего листа: закрыть лист и вызвать обработчик новой группы. */
internal class ChatListNewGroupAction(
    private val onNewGroup: () -> Unit,
    private val showSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Sheet closes first, so it stays closed even if onNewGroup throws.
        showSheet.value = false
        onNewGroup()
    }
}
