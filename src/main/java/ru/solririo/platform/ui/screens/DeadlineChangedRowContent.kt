/*
 * Renders one changed-deadline row by index, reading the list from state at composition, so the
 * index must lie within the current list.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ru.solririo.platform.data.model.DeadlineChangedItem

internal class DeadlineChangedRowContent(
    private val onTaskClick: Function1<Int, Unit>,
    private val deadlineChangedState: MutableState<List<DeadlineChangedItem>>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = deadlineChangedState.value[index]
        // Remembered on both the callback and the item, so the click lambda keeps its identity
        // across recompositions until either changes. It passes the item's id to onTaskClick.
        val onClick = remember(onTaskClick, item) {
            { onTaskClick.invoke(item.id) }
        }
        DeadlineChangedRow(
            item = item,
            onClick = onClick,
        )
    }
}
