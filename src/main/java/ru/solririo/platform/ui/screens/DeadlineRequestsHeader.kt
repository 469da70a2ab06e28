/*
 * Supplies the deadline-requests header, counting the given plain list and reading the
 * changed-deadline state only to set emptyState.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.DeadlineChangedItem
import ru.solririo.platform.data.model.DeadlineRequest

internal class DeadlineRequestsHeader(
    private val deadlineReqs: List<DeadlineRequest>,
    private val deadlineChangedState: MutableState<List<DeadlineChangedItem>>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override operator fun invoke(itemScope: LazyItemScope) {
        // emptyState is true only when there are no changed-deadline items. The request count does
        // not affect it, and the changed-deadline header always passes true.
        SectionHeader(
            label = "\u0417\u0430\u043f\u0440\u043e\u0441\u044b \u043f\u0435\u0440\u0435\u043d\u043e\u0441\u0430 \u0434\u0435\u0434\u043b\u0430\u0439\u043d\u0430",
            count = deadlineReqs.size,
            color = ColorOrange,
            emptyState = deadlineChangedState.value.isEmpty(),
        )
    }
}
