/*
 * Renders the entry at index i of the shared messages list as an AssistantBubble; the
 * LazyItemScope argument only fits the item signature and is unused.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Composable single message item renderer. */
internal class AssistantMessageItem(private val `messages`: MutableState<List<ru.solririo.platform.ui.screens.AssistMsg>>) :
        @Composable() (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, i: Int) {
        AssistantBubble(`messages`.value[i])
    }
}
