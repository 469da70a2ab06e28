/*
 * Scrolls the list to the feed position holding a given message, with animation.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.data.model.Message

internal class ScrollToFirstMessage(private val feed: List<FeedItem>, private val scope: CoroutineScope, private val first: Message, private val listState: LazyListState) : () -> Unit {
    override fun invoke() {
        val idx = feed.indexOfFirst { it is FeedItem.Msg && it.m.id == first.id }
        // indexOfFirst returns -1 when the message is not in the feed, and then nothing is
        // launched.
        if (idx >= 0) scope.launch { listState.animateScrollToItem(idx) }
    }
}
