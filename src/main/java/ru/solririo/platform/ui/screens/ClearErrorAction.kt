/*
 * A no-argument callback that passes null to setError for errorState.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearErrorAction(
    private val errorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        setError(errorState, null)
    }
}
