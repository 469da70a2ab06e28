/*
 * Toggle callback that stores each new importance flag in importantState, replacing the old value.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class EditTaskImportantChangeAction(
    private val importantState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        importantState.value = value
    }
}
