/*
 * Fills a LazyColumn from the shared messages and sending states, with one index-based item per
 * message, each drawn by AssistantMessageItem.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

/** LazyColumn message rendering, with a trailing item while a reply is pending. */
internal class AssistantMessageList(private val `messages`: MutableState<List<ru.solririo.platform.ui.screens.AssistMsg>>, private val `sending`: MutableState<Boolean>) :
        (LazyListScope) -> Unit {
    override operator fun invoke(lazyColumn: LazyListScope) {
        // The count is the list size read in this pass, so every index handed to
        // AssistantMessageItem falls in 0 until size.
        lazyColumn.items(`messages`.value.size, itemContent = { AssistantMessageItem(`messages`)(this, it) })
        if (`sending`.value) lazyColumn.item(content =
                AssistantSlots.pendingReply)
    }
}
