/*
 * Builds the project detail list. It shows a header item with the project's name, description,
 * status, manager, deadline, budget and task count, followed by one card per task. It reads
 * projectState and tasksState when invoked. A tap on a task card passes that task's id to
 * onTaskClick.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.solririo.platform.data.model.Project
import ru.solririo.platform.data.model.Task

// The project header (description, deadline, budget) followed by its tasks; a task opens by id.
internal class ProjectDetailListContent(
    private val projectState: MutableState<Project?>,
    private val tasksState: MutableState<List<Task>>,
    private val onTaskClick: (Int) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Both states are read once per invocation, and the header and cards use those values.
        val project = projectState.value
        val tasks = tasksState.value
        // The header appears only once the project is loaded. Task cards are listed even while the
        // project is still null.
        if (project != null) scope.item {
            Column(Modifier.padding(4.dp)) {
                Text(project.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                project.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                // takeIf skips the text entirely when status, manager and deadline are all
                // missing, so no empty line is drawn.
                listOfNotNull(project.status, project.managerName, project.deadline?.let { "до ${formatDateTime(it)}" })
                    .takeIf { it.isNotEmpty() }
                    ?.let { Text(it.joinToString(" · "), style = MaterialTheme.typography.labelMedium) }
                // The budget line is always shown for a loaded project. Spent and planned amounts
                // are both formatted with the same currency.
                Text(
                    "Бюджет: ${formatMoney(project.budgetSpent, project.budgetCurrency)} из ${formatMoney(project.budgetPlanned, project.budgetCurrency)}",
                    Modifier.padding(top = 6.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The count is the size of the loaded task list. It is not the project's own
                // taskCount field.
                Text("Задачи (${tasks.size})", Modifier.padding(top = 12.dp), style = MaterialTheme.typography.titleMedium)
            }
        }
        // No key is given, so items are identified by their position in the list.
        scope.items(tasks) { task ->
            Card(Modifier.fillMaxWidth().clickable { onTaskClick(task.id) }) {
                Column(Modifier.padding(12.dp)) {
                    // A task without a title shows its id instead, for example "Задача #12".
                    Text(task.title ?: "Задача #${task.id}", fontWeight = FontWeight.Medium)
                    Text(
                        listOfNotNull(task.status, task.assigneeName, task.deadline?.let { "до ${formatDateTime(it)}" }).joinToString(" · "),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
