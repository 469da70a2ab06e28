/*
 * Suspendable save action that sends the update request for one task to the tasks repository. On
 * success it sets the snackbar text and reloads the task into the shared states. On failure it
 * stores the error's localized message, which may be null.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Task
import ru.solririo.platform.data.model.UpdateTaskRequest

class UpdateTaskCoroutine(
    private val app: EkstraApp,
    private val taskId: Int,
    private val req: UpdateTaskRequest,
    private val snackbarTextState: MutableState<String>,
    private val scope: CoroutineScope,
    private val taskState: MutableState<Task?>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val busyState: MutableState<Boolean>,
) {
    suspend operator fun invoke()  {
        app.tasksRepo.update(taskId, req)
            .onSuccess {
                snackbarTextState.value = "Сохранено"
                reload(scope, app, taskId, taskState, loadingState, errorState)
            }
            .onFailure { e -> errorState.value = e.localizedMessage }
        // The flag is reset after either outcome; nothing in this class raises it.
        busyState.value = false
    }
}
