/*
 * Submit callback for the deadline dialog that reads the current date and reason states and passes
 * both to onSubmit. A reason that is empty or only whitespace is sent as null.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class DeadlineDialogSubmitAction(
    private val onSubmit: (String, String?) -> Unit,
    private val dateState: MutableState<String>,
    private val reasonState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val d = dateState.value
        val r = reasonState.value
        onSubmit(d, r.ifBlank { null })
    }
}
