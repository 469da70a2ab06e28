/*
 * Callable that only lowers the shared confirmation flag, leaving message history untouched.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearConfirmDismiss(
    private val showClearConfirm: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showClearConfirm.value = false
    }
}
