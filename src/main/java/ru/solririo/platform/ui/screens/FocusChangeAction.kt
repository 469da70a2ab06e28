package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.data.model.Message

private class FocusChangeAction(
    private val scope: CoroutineScope,
    private val messagesState: MutableState<List<Message>>,
    private val listState: LazyListState
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // The empty check matters: with no messages, the last index would be -1, which is an
        // invalid scroll target. The list also holds the separators, so its last row is the newest
        // message.
        if (focusState.isFocused && messages(messagesState).isNotEmpty()) {
            scope.launch { listState.animateScrollToItem(listState.layoutInfo.totalItemsCount - 1) }
        }
    }
}
