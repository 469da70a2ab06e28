/*
 * Writes each string it receives, unchanged, into the shared input state.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

internal class InputChangeHandler(
    private val input: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        input.value = it
    }
}
