/*
 * Places a delete icon button in the calling row only while messages is non-empty; a click just
 * raises the shared confirmation flag, and the clearing itself happens elsewhere.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun RowScope.AssistantTopBarActions(
    messages: MutableState<List<AssistMsg>>,
    showClearConfirm: MutableState<Boolean>
) {
    // The clear button is only offered when there is history to clear
    if (messages.value.isNotEmpty()) {
        // remember keeps one lambda across recompositions, so IconButton receives the same onClick
        // each time.
        val onClear = remember { { showClearConfirm.value = true } }
        IconButton(onClick = onClear) {
            Icon(Icons.Filled.Delete, contentDescription = null)
        }
    }
}
