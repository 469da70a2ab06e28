/*
 * Wraps the shared selection-mode flag and selected-id set into a no-argument action that forwards
 * both to exitSelection.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

// Выходит из режима выбора сообщений
internal class ChatRoomScreenExitSelection(private val selectionMode: MutableState<Boolean>, private val selectedIds: MutableState<Set<Int>>) : () -> Unit {
    override fun invoke() {
        exitSelection(selectionMode, selectedIds)
    }
}
