/*
 * Builds lazy-list keys from item ids with a dlc- prefix, so id 7 gives "dlc-7", distinct from the
 * dl- request keys.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.DeadlineChangedItem

// Stable list key for a changed-deadline row.
internal class DeadlineChangedKey(
    private val deadlineChangedState: MutableState<List<DeadlineChangedItem>>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return "dlc-${deadlineChangedState.value[index].id}"
    }
}
