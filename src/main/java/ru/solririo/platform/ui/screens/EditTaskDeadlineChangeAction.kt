/*
 * Text-change callback that writes each edited deadline string into deadlineState, replacing the
 * old value.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class EditTaskDeadlineChangeAction(
    private val deadlineState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        deadlineState.value = it
    }
}
