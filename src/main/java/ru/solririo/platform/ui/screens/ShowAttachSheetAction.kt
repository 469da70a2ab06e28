/*
 * A () -> Unit callback that opens the attachment sheet by setting the shared showAttachSheet flag
 * to true.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowAttachSheetAction(private val showAttachSheet: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        showAttachSheet.value = true
    }
}
