/*
 * Cancels a task from a click: it sets the busy flag, then in the given scope calls the
 * repository's cancel. On success it shows a snackbar and reloads the task states. On failure it
 * stores the error text.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Task

class CancelTaskClick(
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val app: EkstraApp,
    private val taskId: Int,
    private val snackbarTextState: MutableState<String>,
    private val taskState: MutableState<Task?>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        busyState.value = true
        scope.launch {
            app.tasksRepo.cancel(taskId)
                .onSuccess { t ->
                    snackbarTextState.value = "Отменено"
                    reload(scope, app, taskId, taskState, loadingState, errorState)
                }
                .onFailure { e -> errorState.value = e.localizedMessage }
            // The flag is cleared inside the coroutine after either outcome, so it stays set until
            // the cancel call returns.
            busyState.value = false
        }
    }

}
