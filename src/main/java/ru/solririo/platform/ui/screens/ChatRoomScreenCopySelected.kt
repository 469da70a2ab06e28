/*
 * The shared message list and selection states drive one action: selected messages are ordered by
 * id, formatted one per line, put on the clipboard, then selection ends.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import ru.solririo.platform.data.model.Message

/**
 * Копирует непустые тексты выбранных сообщений в буфер обмена и выходит из режима выбора.
 *
 * @param selectedIds ID выбранных сообщений
 */
internal class ChatRoomScreenCopySelected(private val clipboard: ClipboardManager, private val messages: MutableState<List<Message>>, private val selectedIds: MutableState<Set<Int>>, private val selectionMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Only selected messages with non-blank text are kept; for example, selected ids 5 and 2
        // produce the line for 2, then the line for 5, separated by a newline.
        val text = messages.value
            .filter { it.id in selectedIds.value && !it.text.isNullOrBlank() }
            .sortedWith(ChatRoomScreenSelectedMessageComparator())
            .joinToString(separator = "\n", transform = ChatRoomScreenMessageText)
        // If the result is empty, the clipboard is left untouched.
        if (text.isNotEmpty()) clipboard.setText(AnnotatedString(text))
        // Selection is exited even when nothing was copied.
        exitSelection(selectionMode, selectedIds)
    }
}
