/*
 * Builds the Tasks tab: a top row with a PDF menu and a new-task button, a scrollable row of
 * filter chips, and a lazy list of the loaded tasks. One LaunchedEffect loads tasks for the
 * selected filter and runs again whenever the filter or refreshTickState changes. The approve and
 * reject actions bump that counter to force a reload. Tasks are split into overdue, important and
 * remaining buckets, each under a coloured SectionHeader. Under Approvals, changed deadlines and
 * pending deadline requests are listed above the buckets.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.DeadlineChangedItem
import ru.solririo.platform.data.model.DeadlineRequest
import ru.solririo.platform.data.model.Task

/** The Tasks tab: filter chips, tasks in coloured buckets, approvals with deadline requests, PDF menu. */
@Composable
fun TasksScreen(onTaskClick: (Int) -> Unit, onNewTask: () -> Unit) {
    val ctx = LocalContext.current
    val app = ctx.applicationContext as EkstraApp
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the chosen filter across configuration changes; the other states
    // below use plain remember and start over.
    var filter by rememberSaveable { mutableStateOf(TasksFilter.All) }
    val listState = remember { mutableStateOf<List<Task>>(emptyList()) }
    val deadlineReqsState = remember { mutableStateOf<List<DeadlineRequest>>(emptyList()) }
    val deadlineChangedState = remember { mutableStateOf<List<DeadlineChangedItem>>(emptyList()) }
    // Only its changes matter: each increment restarts the load effect below.
    val refreshTickState = remember { mutableStateOf(0) }
    val pdfMenuState = remember { mutableStateOf(false) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on both the filter and the tick, so picking a chip or approving or rejecting cancels
    // any load still running and starts a new one.
    LaunchedEffect(filter, refreshTickState.value) {
        loading = true
        val repo = app.tasksRepo
        val result = when (filter) {
            TasksFilter.All -> repo.allTasks()
            TasksFilter.Mine -> repo.myTasks()
            // Collects tasks from every department of the current user, the departmentIds list
            // plus the single departmentId, without duplicates. One failing deptTasks call throws
            // inside mapCatching and fails the whole result. Example: departmentIds [2, 3] with
            // departmentId 3 gives ids [2, 3], so two requests are made; a task found in both
            // appears once, by id.
            TasksFilter.Department -> app.authRepo.me().mapCatching { me ->
                (me.departmentIds.orEmpty() + listOfNotNull(me.departmentId)).distinct()
                    .flatMap { repo.deptTasks(it).getOrThrow() }.distinctBy { it.id }
            }
            // Only this branch writes the two deadline lists. A failing deadlineChangedList falls
            // back to empty and does not fail the tasks.
            TasksFilter.Approvals -> repo.myApprovals().map {
                deadlineReqsState.value = it.deadlineRequests
                deadlineChangedState.value = repo.deadlineChangedList().getOrDefault(emptyList())
                it.pendingTasks
            }
            TasksFilter.ByMe -> repo.myAssigned()
            TasksFilter.Rejected -> repo.rejected()
        }
        // On failure the list is emptied and the message is shown. On success error goes back to
        // null.
        listState.value = result.getOrDefault(emptyList())
        error = result.exceptionOrNull()?.let { it.localizedMessage ?: "Ошибка загрузки" }
        loading = false
    }

    val tasks = listState.value
    // The flags are nullable, so null counts as false. A task that is both overdue and important
    // goes only into overdue.
    val overdue = tasks.filter { it.isOverdue == true }
    val important = tasks.filter { it.isOverdue != true && it.isImportant == true }
    // The remaining bucket holds every task not already in overdue or important. Empty buckets are
    // dropped, so no header with a count of 0 is drawn. Example: 5 tasks, 1 overdue and 2
    // important ones give buckets of 1, 2 and 2.
    val buckets = listOf(
        TaskBucket("overdue", "Просроченные", MaterialTheme.colorScheme.error, overdue),
        TaskBucket("important", "Важные", ColorOrange, important),
        TaskBucket("other", "Остальные", MaterialTheme.colorScheme.primary, tasks - (overdue + important).toSet()),
    ).filter { it.tasks.isNotEmpty() }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            Spacer(Modifier.weight(1f))
            Box {
                IconButton(onClick = { pdfMenuState.value = true }) { Icon(Icons.Default.PictureAsPdf, "PDF") }
                DropdownMenu(expanded = pdfMenuState.value, onDismissRequest = { pdfMenuState.value = false }) {
                    PdfMenuContent(ctx, pdfMenuState, listState)(this)
                }
            }
            IconButton(onClick = onNewTask) { Icon(Icons.Default.Add, "Новая задача") }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp), Arrangement.spacedBy(8.dp)) {
            // One chip per TasksFilter entry, in declaration order. Tapping a chip sets filter,
            // which restarts the load effect.
            TasksFilter.entries.forEach { f ->
                FilterChip(selected = filter == f, onClick = { filter = f }, label = { Text(f.title) })
            }
        }
        if (loading) LoadingBox() else LazyColumn(Modifier.fillMaxSize()) {
            // The error is shown as the first item, and the rest of the list still renders below
            // it.
            error?.let { item { ErrorBox(it) } }
            val reqs = deadlineReqsState.value
            if (filter == TasksFilter.Approvals) {
                if (deadlineChangedState.value.isNotEmpty()) {
                    item(key = "dlc") { DeadlineChangedHeader(deadlineChangedState)(this) }
                    items(deadlineChangedState.value.size, DeadlineChangedKey(deadlineChangedState)) {
                        DeadlineChangedRowContent(onTaskClick, deadlineChangedState)(this, it)
                    }
                }
                if (reqs.isNotEmpty()) {
                    item(key = "dl") { DeadlineRequestsHeader(reqs, deadlineChangedState)(this) }
                    items(reqs.size, DeadlineRequestKey(reqs)) { i ->
                        val r = reqs[i]
                        ListItem(
                            headlineContent = { Text(r.taskTitle ?: "#${r.taskId}") },
                            supportingContent = {
                                Text("${formatDateTime(r.oldDeadline)} → ${formatDateTime(r.newDeadline)} · ${r.requesterName.orEmpty()}\n${r.reason.orEmpty()}")
                            },
                            trailingContent = {
                                Row {
                                    // Each button gets a fresh action holding this request and
                                    // refreshTickState. RejectDeadlineAction increments the
                                    // counter after its call, which reloads the tab.
                                    TextButton(onClick = ApproveDeadlineAction(scope, app, r, refreshTickState)) { Text("Одобрить") }
                                    TextButton(onClick = RejectDeadlineAction(scope, app, r, refreshTickState)) { Text("Отклонить") }
                                }
                            },
                            modifier = Modifier.clickable(onClick = DeadlineRequestTaskClick(onTaskClick, r)),
                        )
                    }
                }
            }
            // Only the first bucket can count as top, and only when nothing is drawn above it: any
            // filter other than Approvals, or Approvals with both deadline lists empty. A top
            // header gets the smaller top gap.
            buckets.forEachIndexed { idx, bucket ->
                val top = idx == 0 && (filter != TasksFilter.Approvals || reqs.isEmpty() && deadlineChangedState.value.isEmpty())
                item(key = bucket.key) { SectionHeader(bucket.title, bucket.tasks.size, bucket.color, emptyState = top) }
                // The t- prefix keeps task keys apart from the bucket header keys and the dl and
                // dlc keys in the same list.
                items(bucket.tasks.size, { "t-${bucket.tasks[it].id}" }) { i ->
                    val t = bucket.tasks[i]
                    ListItem(
                        headlineContent = { Text(t.title ?: "#${t.id}") },
                        supportingContent = {
                            Text(listOf(formatDateTime(t.deadline), t.status.orEmpty(), t.assigneeName.orEmpty()).filter { it.isNotEmpty() }.joinToString(" · "))
                        },
                        modifier = Modifier.clickable { onTaskClick(t.id) },
                    )
                }
            }
            // Shown only when the load produced no tasks and no error. Under Approvals it can
            // still appear below the deadline rows.
            if (tasks.isEmpty() && !loading && error == null) item { Text("Нет задач", Modifier.padding(16.dp)) }
        }
    }
}
