/*
 * A one-argument callback that forwards each new text value to setInput on inputState.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class InputUpdate(
    private val inputState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        setInput(inputState, text)
    }
}
