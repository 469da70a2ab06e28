/*
 * Submit callback for the edit-task form. It reads the title, description, deadline and importance
 * states and compares each with the loaded task. It then passes a single UpdateTaskRequest to
 * onSubmit.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.Task
import ru.solririo.platform.data.model.UpdateTaskRequest

private class EditTaskSubmitAction(
    private val onSubmit: (UpdateTaskRequest) -> Unit,
    private val titleState: MutableState<String>,
    private val task: Task,
    private val descriptionState: MutableState<String>,
    private val deadlineState: MutableState<String>,
    private val importantState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only fields that differ from the current task are sent; unchanged ones stay null.
        val newTitle = titleState.value
        // A null task title counts as empty, so an empty field on an untitled task gives null.
        val titleChange = newTitle.takeIf { it != (task.title ?: "") }
        val newDesc = descriptionState.value
        val descChange = newDesc.takeIf { it != (task.description ?: "") }
        val newDeadline = deadlineState.value
        // The stored deadline is cut to its first 10 characters, so any time part after those is
        // ignored when comparing.
        val curDate = task.deadline?.take(10) ?: ""
        // An entry that is not exactly 10 characters long is never sent, so an empty or partly
        // typed date leaves the deadline unchanged.
        val deadlineChange = newDeadline.takeIf { it.length == 10 && it != curDate }
        val newImportant = importantState.value
        // A null isImportant counts as false, so leaving the flag off on such a task gives null.
        val importantChange = newImportant.takeIf { it != (task.isImportant == true) }
        onSubmit(
            UpdateTaskRequest(
                title = titleChange,
                description = descChange,
                deadline = deadlineChange,
                isImportant = importantChange,
            ),
        )
    }
}
