/*
 * Renders the copy and delete buttons shown in selection mode. Both work on MutableState holders
 * owned by the caller. Copy puts the text of the selected messages on the clipboard. Delete
 * removes them through app.chatRepo in a coroutine and then prunes the local list. Both buttons
 * end by calling exitSelection with the selection-mode and selected-id states.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Message

// Top bar actions while messages are selected: copy and delete.
@Composable
internal fun RowScope.ChatRoomTopAppBarActions(
    clipboard: ClipboardManager,
    messages: MutableState<List<Message>>,
    selectedIds: MutableState<Set<Int>>,
    selectionMode: MutableState<Boolean>,
    myId: MutableState<Int?>,
    scope: CoroutineScope,
    app: EkstraApp,
    chatId: Int
) {
    // Copied text follows the order of messages.value, not the order of selection, and a null text
    // gives an empty line: selecting "a", null, "c" copies "a\n\nc".
    IconButton(
        onClick = {
            val text = messages.value
                .filter { selectedIds.value.contains(it.id) }
                .joinToString("\n") { it.text.orEmpty() }
            clipboard.setText(AnnotatedString(text))
            exitSelection(selectionMode, selectedIds)
        }
    ) {
        Icon(imageVector = Icons.Default.ContentCopy, contentDescription = "Копировать")
    }
    // Deleting is allowed only when every selected message was sent by the current user.
    val canDelete: Boolean
    // An empty selection disables delete outright. Ids that match no loaded message are dropped by
    // the filter, and all() over an empty list is true.
    if (!selectedIds.value.isEmpty()) {
        canDelete = messages.value
            .filter { selectedIds.value.contains(it.id) }
            .all { it.effectiveSenderId == myId.value }
    } else {
        canDelete = false
    }
    IconButton(
        onClick = {
            val ids = selectedIds.value.toList()
            scope.launch {
                for (id in ids) {
                    app.chatRepo.delete(chatId, id)
                }
                // Reuses the ids snapshot taken at click time, after every sequential delete has
                // returned. A throwing delete ends the coroutine before the list or the selection
                // changes.
                messages.value = messages.value.filterNot { ids.toSet().contains(it.id) }
                exitSelection(selectionMode, selectedIds)
            }
        },
        enabled = canDelete
    ) {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Удалить",
            tint = if (canDelete) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface.copy(
                alpha = 0.38f
            )
        )
    }
}
