/*
 * Invoking it clears the shared deadline state by setting it to null.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class ClearDeadlineAction(
    private val deadlineState: MutableState<String?>,
) {
    operator fun invoke() {
        deadlineState.value = null
    }
}
