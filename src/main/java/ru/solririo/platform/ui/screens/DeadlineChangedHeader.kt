/*
 * Supplies the changed-deadlines section header as a lazy-list item lambda, reading the list size
 * from state when it composes.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.DeadlineChangedItem

internal class DeadlineChangedHeader(
    private val deadlineChangedState: MutableState<List<DeadlineChangedItem>>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override operator fun invoke(itemScope: LazyItemScope) {
        // emptyState is always true here, while DeadlineRequestsHeader derives it from whether
        // this same list is empty.
        SectionHeader(
            label = "\u0418\u0437\u043c\u0435\u043d\u0451\u043d\u043d\u044b\u0435 \u0434\u0435\u0434\u043b\u0430\u0439\u043d\u044b",
            count = deadlineChangedState.value.size,
            color = ColorOrange,
            emptyState = true,
        )
    }
}
