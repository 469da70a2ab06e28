/*
 * A composable lambda draws a close icon button whose click handler is a
 * ChatRoomScreenExitSelection built from the same two shared selection states.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Кнопка выхода из режима выбора сообщений
internal class ChatRoomScreenCloseSelection(private val selectionMode: MutableState<Boolean>, private val selectedIds: MutableState<Set<Int>>) : @Composable () -> Unit { @Composable override fun invoke() {
    // remember has no keys, so one handler instance is kept across recompositions, holding the
    // states captured on first composition.
    IconButton(onClick = remember { ChatRoomScreenExitSelection(selectionMode, selectedIds) }) {
        Icon(Icons.Default.Close, contentDescription = "Отменить")
    }
} }
