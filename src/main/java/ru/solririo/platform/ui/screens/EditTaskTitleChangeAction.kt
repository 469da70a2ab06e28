/*
 * Text-change callback that writes each edited title into titleState, replacing the old value.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class EditTaskTitleChangeAction(
    private val titleState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        titleState.value = it
    }
}
