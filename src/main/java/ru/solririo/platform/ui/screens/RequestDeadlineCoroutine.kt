/*
 * Suspendable action that asks the tasks repository to move a task's deadline to newDate with a
 * reason. On success it sets the snackbar text and reloads the task into the shared states. On
 * failure it stores the error message.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Task

class RequestDeadlineCoroutine(
    private val app: EkstraApp,
    private val taskId: Int,
    private val newDate: String,
    private val reason: String,
    private val snackbarTextState: MutableState<String>,
    private val scope: CoroutineScope,
    private val taskState: MutableState<Task?>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val busyState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        app.tasksRepo.requestDeadline(taskId, newDate, reason)
            .onSuccess {
                snackbarTextState.value = "Запрос отправлен"
                reload(scope, app, taskId, taskState, loadingState, errorState)
            }
            .onFailure { e -> errorState.value = e.localizedMessage }
        // The flag is cleared after either outcome; this class never sets it to true itself.
        busyState.value = false
    }

}
