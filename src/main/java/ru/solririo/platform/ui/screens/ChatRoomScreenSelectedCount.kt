/*
 * A composable title showing how many ids the shared selection set holds.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Заголовок режима выбора с числом выбранных сообщений
internal class ChatRoomScreenSelectedCount(private val selectedIds: MutableState<Set<Int>>) : @Composable () -> Unit { @Composable override fun invoke() {
    // Reading the state here recomposes the title whenever the set changes.
    Text("Выбрано: ${selectedIds.value.size}")
} }
