/*
 * Suspending action that rejects a task with the given reason through the tasks repository. It
 * then shows the result in the screen's shared states.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Task

private class RejectTaskAction(
    private val app: EkstraApp,
    private val taskId: Int,
    private val reason: String,
    private val snackbarText: MutableState<String>,
    private val scope: CoroutineScope,
    private val task: MutableState<Task?>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val busy: MutableState<Boolean>,
) {
    suspend fun invoke() {
        val r = app.tasksRepo.reject(taskId, reason)
        // On success it sets the snackbar text and calls reloadTask with the scope and the task,
        // loading and error states. On failure it only stores the localized message in error.
        r.fold(
            onSuccess = {
                snackbarText.value = "Отклонено"
                reloadTask(scope, app, taskId, task, loading, error)
            },
            onFailure = { e -> error.value = e.localizedMessage },
        )
        // busy is cleared after either outcome, once the repository call has returned.
        busy.value = false
    }
}
