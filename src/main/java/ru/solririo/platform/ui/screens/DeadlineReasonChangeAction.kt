/*
 * Text-change callback that writes each edited deadline reason into reasonState, replacing the
 * previous value.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class DeadlineReasonChangeAction(
    private val reasonState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        reasonState.value = it
    }
}
