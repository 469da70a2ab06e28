/*
 * Text-change callback that writes each edited description into descriptionState, replacing the
 * old value.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class EditTaskDescriptionChangeAction(
    private val descriptionState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        descriptionState.value = it
    }
}
