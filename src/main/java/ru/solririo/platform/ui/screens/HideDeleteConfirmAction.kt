/*
 * Dismiss callback that sets showDeleteConfirm to false, closing the delete confirmation without
 * deleting.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

private class HideDeleteConfirmAction(
    private val showDeleteConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = false
    }
}
