package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Прокручивает ленту к сообщению с указанным id, если оно в ней есть. */
internal class ScrollToFeedItemAction(
    val feed: List<FeedItem>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
) : (Int) -> Unit {
    override fun invoke(targetId: Int) {
        // Only message items can match; other feed entries are skipped.
        val i = feed.indexOfFirst { f -> f is FeedItem.Msg && f.m.id == targetId }
        // -1 means the id is absent, so nothing scrolls.
        if (i >= 0) {
            scope.launch { listState.animateScrollToItem(i) }
        }
    }
}
