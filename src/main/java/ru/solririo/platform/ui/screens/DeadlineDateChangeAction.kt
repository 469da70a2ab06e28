/*
 * Text-change callback that copies each new deadline date string into dateState.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class DeadlineDateChangeAction(
    private val dateState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        dateState.value = it
    }
}
