/*
 * Builds the chat's message list as a function applied to a LazyListScope: each feed entry becomes
 * a date separator, an unread separator or a message bubble. The state holders passed in are read
 * while each bubble is composed, and the same holders go into the action objects the bubble calls
 * back into. Selection, reply, gallery, pin and delete changes therefore flow back through those
 * holders.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import kotlinx.coroutines.CoroutineScope
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Message

/**
 * Body of the chat's message LazyColumn: renders date and unread separators and a bubble for each message.
 */
internal class FeedListContent(
    private val feed: List<FeedItem>,
    private val messages: MutableState<List<Message>>,
    private val myIdState: MutableState<Int?>,
    private val selectionModeState: MutableState<Boolean>,
    private val selectedIdsState: MutableState<Set<Int>>,
    private val galleryStartState: MutableState<String?>,
    private val replyToState: MutableState<Message?>,
    private val clipboard: ClipboardManager,
    private val scope: CoroutineScope,
    private val app: EkstraApp,
    private val chatId: Int,
    private val pinnedListState: MutableState<List<Message>>,
    private val listState: LazyListState,
) : (LazyListScope) -> Unit {
    /**
     * Call once per LazyColumn content pass; the feed list is fixed at construction, so a changed
     * feed needs a new instance.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // Items are addressed only by position, with no stable key, so inserting one entry shifts
        // the slot identity of every later item.
        lazyColumn.items(feed.size) { i ->
            when (val e = feed[i]) {
                is FeedItem.DateSep -> DateSeparator(e.label)
                is FeedItem.UnreadSep -> UnreadSeparator(e.count)
                is FeedItem.Msg -> {
                    val m = e.m
                    // Linear search over the loaded messages; reply is null when there is no
                    // replyToId or its target is not in the list.
                    val reply = (m.replyToId)?.let { id -> messages.value.find { it.id == id } }
                    // Treat as own only when the account is known AND the sender matches. While myId is still null
                    // no bubble should pretend to be mine - a null == null would wrongly flip everything right.
                    val mine = myIdState.value != null && m.effectiveSenderId == myIdState.value
                    // Callbacks remembered with e are rebuilt only when the feed item changes, and
                    // OpenGallery is kept for the slot's lifetime; copy, pin, unpin, delete and
                    // scroll actions are created anew on every recomposition.
                    MessageBubble(m, mine,
                        replyTo = reply, selectionMode = selectionModeState.value, selected = m.id in selectedIdsState.value,
                        onToggleSelect = remember(e) { ToggleSelection(e, selectedIdsState, selectionModeState) }, onLongPressSelect = remember(e) { LongPressSelect(e, selectionModeState, selectedIdsState) },
                        onOpenGallery = remember { OpenGallery(galleryStartState) }, onReply = remember(e) { SetReplyTo(e, replyToState) }, onCopy = CopyText(e, clipboard),
                        onPin = PinMessageAction(scope, app, chatId, e, pinnedListState), onUnpin = UnpinMessageAction(scope, app, chatId, e, pinnedListState), onDelete = DeleteMessageAction(scope, app, chatId, e, messages),
                        onScrollToReply = ScrollToFeedItemAction(feed, scope, listState))
                }
            }
        }
    }
}
