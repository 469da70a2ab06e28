/*
 * Submit callback for the reject dialog. It passes the reason text to onSubmit unchanged, even
 * when it is blank.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class RejectSubmitAction(
    private val onSubmit: (String) -> Unit,
    private val reasonState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onSubmit(reasonState.value)
    }
}
