/*
 * Callback for confirming the delete dialog. It hides the dialog, sets busy, then calls the
 * repository's delete in a coroutine on the given scope. The result then sets either the snackbar
 * text or the error state.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp

private class DeleteTaskAction(
    private val scope: CoroutineScope,
    private val showDeleteConfirm: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val app: EkstraApp,
    private val taskId: Int,
    private val onBack: () -> Unit,
    private val snackbarText: MutableState<String>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = false
        // busy is not cleared on success, because onBack is called instead. It goes back to false
        // only on failure.
        busy.value = true
        scope.launch {
            val r = app.tasksRepo.delete(taskId)
            // Success sets the snackbar text before onBack, so the message is already in place as
            // the screen is left. Failure stores the exception's localized message in error.
            r.fold(
                onSuccess = {
                    snackbarText.value = "Удалено"
                    onBack()
                },
                onFailure = { e ->
                    error.value = e.localizedMessage
                    busy.value = false
                },
            )
        }
    }
}
