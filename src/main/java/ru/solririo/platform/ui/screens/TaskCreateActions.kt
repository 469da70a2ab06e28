/*
 * Renders a check-mark button in a row that builds a create-task request from shared form state
 * and sends it. The button stays disabled while a save is running or the title is blank. On click
 * it clears the previous error and marks saving. Then, in the given coroutine scope, it picks
 * request fields by assignment mode and calls the API. Success passes the new task id to
 * onCreated, and failure stores an error message.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.CreateTaskRequest
import ru.solririo.platform.data.model.User

private class TaskCreateActions(
    private val savingState: MutableState<Boolean>,
    private val titleState: MutableState<String>,
    private val scope: CoroutineScope,
    private val errorState: MutableState<String?>,
    private val modeState: MutableState<AssignMode>,
    private val descriptionState: MutableState<String>,
    private val meState: MutableState<User?>,
    private val deptIdState: MutableState<Int?>,
    private val deadlineState: MutableState<String?>,
    private val userIdState: MutableState<Int?>,
    private val app: EkstraApp,
    private val onCreated: (Int) -> Unit,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Recomputed on each recomposition from state reads, so typing a title or finishing a save
        // re-enables the button; a title of only spaces keeps it disabled.
        val canSubmit = !savingState.value && titleState.value.isNotBlank()
        IconButton(
            onClick = {
                errorState.value = null
                savingState.value = true
                scope.launch {
                    val mode = modeState.value
                    val req = when (mode) {
                        // Self assigns to the current user if it is loaded; the department falls
                        // back to the selected one only when the user has no departmentId.
                        AssignMode.Self -> CreateTaskRequest(
                            title = titleState.value.trim(),
                            description = descriptionState.value.takeIf { it.isNotBlank() },
                            assigneeId = meState.value?.id,
                            departmentId = meState.value?.departmentId ?: deptIdState.value,
                            deadline = deadlineState.value,
                        )
                        AssignMode.User -> CreateTaskRequest(
                            title = titleState.value.trim(),
                            description = descriptionState.value.takeIf { it.isNotBlank() },
                            assigneeId = userIdState.value,
                            departmentId = deptIdState.value,
                            deadline = deadlineState.value,
                        )
                        // Department mode sets deptAssigneeId instead of assigneeId, and the same
                        // id is also sent as the owning department.
                        AssignMode.Dept -> CreateTaskRequest(
                            title = titleState.value.trim(),
                            description = descriptionState.value.takeIf { it.isNotBlank() },
                            deptAssigneeId = deptIdState.value,
                            departmentId = deptIdState.value,
                            deadline = deadlineState.value,
                        )
                    }
                    // Both outcomes reset savingState so the button can be used again; a failure
                    // without a localized message shows a fixed fallback text.
                    runCatching { app.apiClient.api.createTask(req) }
                        .onSuccess {
                            savingState.value = false
                            onCreated(it.id)
                        }
                        .onFailure {
                            savingState.value = false
                            errorState.value = it.localizedMessage ?: "Ошибка"
                        }
                }
            },
            enabled = canSubmit,
        ) { Icon(Icons.Default.Check, null) }
    }
}
