/*
 * Text-change callback that writes each edited rejection reason into reasonState, replacing the
 * old value.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class RejectReasonChangeAction(
    private val reasonState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        reasonState.value = it
    }
}
