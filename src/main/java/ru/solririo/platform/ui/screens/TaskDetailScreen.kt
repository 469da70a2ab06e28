/*
 * Shows one task loaded by id and lets the user approve, reject, take into work, change the
 * deadline, edit, reassign or delete it. The reload helper fills the task, loading and error
 * states, and these decide whether the Scaffold draws a spinner, an error or the task content.
 * Every action follows the same path: it sets busy, calls a suspending repository method that
 * returns a Result, puts a message into snackbarText, clears busy and reloads. Delete is the one
 * exception, because on success it leaves through onBack instead of reloading. Dialogs are drawn
 * after the Scaffold from boolean flags and pass the collected input back through onSubmit
 * callbacks.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Task
import ru.solririo.platform.data.model.UpdateTaskRequest

/**
 * TopAppBar is an experimental Material3 API, so the opt-in is needed for this composable to
 * compile without warnings.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskDetailScreen(taskId: Int, onBack: () -> Unit) {
    val context = LocalContext.current
    // The application object must be an EkstraApp. Any other Application class makes this cast
    // throw ClassCastException.
    val app = context.applicationContext as EkstraApp
    // This scope belongs to the composition. Coroutines started from it by reload and the action
    // handlers are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // task stays null until the first successful load. loading starts as true, so the first frame
    // shows the spinner and not an empty screen.
    val task = remember { mutableStateOf<Task?>(null) }
    val loading = remember { mutableStateOf(true) }
    // error is shown only while no task has been loaded; see the branch order below.
    val error = remember { mutableStateOf<String?>(null) }
    // busy disables every action button while a request is running, so one tap cannot start a
    // second overlapping request.
    val busy = remember { mutableStateOf(false) }
    val info = remember { mutableStateOf<String?>(null) }
    // Holds at most one pending message. The effect below shows it and then clears it.
    val snackbarText = remember { mutableStateOf<String?>(null) }

    val snackHost = remember { SnackbarHostState() }
    // Keyed on the message text. When it changes to non-null, showSnackbar suspends until the
    // snackbar is dismissed or times out. Resetting the text to null afterwards lets the same text
    // trigger again later. A new message set while one is showing changes the key, which cancels
    // the running effect and shows the new message.
    LaunchedEffect(snackbarText.value) {
        val msg = snackbarText.value
        if (msg != null) {
            snackHost.showSnackbar(msg)
            snackbarText.value = null
        }
    }

    // Each flag controls exactly one dialog drawn after the Scaffold.
    val showDeadlineDialog = remember { mutableStateOf(false) }
    val showEditDialog = remember { mutableStateOf(false) }
    val showRejectDialog = remember { mutableStateOf(false) }
    val showDeleteConfirm = remember { mutableStateOf(false) }

    // Binds the remembered states once, so action callbacks can call reload() without passing all
    // six arguments.
    fun reload() { reload(scope, app, taskId, task, loading, error) }

    // Keyed on taskId, so the fetch runs on first composition and again whenever a different id is
    // passed in.
    LaunchedEffect(taskId) { reload() }

    val status = task.value?.status
    // A null status is in neither list, so it is neither pending nor done. "pending" makes
    // isPending true and isDone false, so both the approval block and the action block appear.
    val isPending = status in listOf("pending_approval", "pending_assignment", "pending")
    val isDone = status in listOf("done", "completed", "cancelled", "rejected")

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Задача #$taskId") },
                navigationIcon = {
                    TextButton(onClick = onBack) { Text("Назад") }
                },
                actions = {
                    if (!isDone) {
                        // Edit and delete are hidden once the status is one of the final ones
                        // listed in isDone.
                        TextButton(onClick = { showEditDialog.value = true }) { Text("Изменить") }
                        TextButton(onClick = { showDeleteConfirm.value = true }) { Text("Удалить") }
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackHost) }
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The branches are checked in order: spinner while loading, then the error text only
            // when no task exists, then the content. reload never sets loading back to true, so
            // later reloads update the content in place without a spinner.
            if (loading.value) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator() }
            } else if (error.value != null && task.value == null) {
                // The condition just above checked error.value for non-null in this same
                // composition pass.
                Text(
                    text = error.value!!,
                    modifier = Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.error
                )
            } else {
                // A local val lets the compiler smart-cast to Task. task.value is a state property
                // and cannot be smart-cast.
                val t = task.value
                if (t != null) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A null title falls back to the id-based text that is also used in the
                        // app bar.
                        Text(
                            text = t.title ?: "Задача #$taskId",
                            style = MaterialTheme.typography.headlineSmall,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(12.dp))

                        Card(Modifier.fillMaxWidth()) {
                            // DetailRow emits nothing for a null or blank value, so a task without
                            // a deadline simply has no deadline row.
                            DetailRow("Статус", statusLabel(t.status))
                            DetailRow("Дедлайн", t.deadline)
                            // isImportant is nullable, and comparing with true treats null the
                            // same as false.
                            if (t.isImportant == true) DetailRow("Важность", "⭐ Важная")
                        }

                        // The isNullOrBlank check lets the compiler treat description as a
                        // non-null String inside this block.
                        if (!t.description.isNullOrBlank()) {
                            Spacer(Modifier.height(12.dp))
                            Card(Modifier.fillMaxWidth()) {
                                Text(
                                    text = t.description,
                                    modifier = Modifier.padding(12.dp)
                                )
                            }
                        }

                        // A null assignee list is treated as empty, and the whole card is skipped
                        // when there are no entries.
                        val assignees = t.assignees ?: emptyList()
                        if (assignees.isNotEmpty()) {
                            Spacer(Modifier.height(12.dp))
                            Card(Modifier.fillMaxWidth()) {
                                Column(Modifier.padding(12.dp)) {
                                    Text(
                                        "Исполнители:",
                                        style = MaterialTheme.typography.titleSmall,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                    Spacer(Modifier.height(6.dp))
                                    for (a in assignees) {
                                        Text("• ${a.fullName}", color = MaterialTheme.colorScheme.onSurface)
                                    }
                                }
                            }
                        }

                        Spacer(Modifier.height(20.dp))

                        // Optional informational line placed above both action sections when info
                        // holds text.
                        if (info.value != null) {
                            Text(
                                info.value!!,
                                modifier = Modifier.padding(bottom = 8.dp),
                                color = MaterialTheme.colorScheme.primary
                            )
                        }

                        // The approval controls appear only for the three pending statuses
                        // computed above.
                        if (isPending) {
                            Text(
                                "Согласование",
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = FontWeight.SemiBold
                            )
                            Spacer(Modifier.height(6.dp))
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // busy is set before launch, so the button is disabled right away.
                                // The reload after the call fetches the new status, which decides
                                // which blocks are shown next. A null localizedMessage on failure
                                // leaves snackbarText null, so no snackbar appears.
                                Button(
                                    onClick = {
                                        busy.value = true
                                        scope.launch {
                                            app.tasksRepo.approve(taskId)
                                                .onSuccess { snackbarText.value = "Согласовано" }
                                                .onFailure { snackbarText.value = it.localizedMessage }
                                            busy.value = false
                                            reload()
                                        }
                                    },
                                    enabled = !busy.value,
                                    modifier = Modifier.weight(1f)
                                ) { Text("Согласовать") }
                                // Reject only opens the dialog, because a reason is required. busy
                                // is set later, in that dialog's submit handler.
                                OutlinedButton(
                                    onClick = { showRejectDialog.value = true },
                                    enabled = !busy.value,
                                    modifier = Modifier.weight(1f)
                                ) { Text("Отклонить") }
                            }
                            Spacer(Modifier.height(12.dp))
                        }

                        // Shown for every status that is not final, including the pending ones and
                        // a null status.
                        if (!isDone) {
                            Text(
                                "Действия",
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = FontWeight.SemiBold
                            )
                            Spacer(Modifier.height(6.dp))

                            // The same busy, call, message and reload sequence as approve.
                            Button(
                                onClick = {
                                    busy.value = true
                                    scope.launch {
                                        app.tasksRepo.takeToWork(taskId)
                                            .onSuccess { snackbarText.value = "Принято" }
                                            .onFailure { snackbarText.value = it.localizedMessage }
                                        busy.value = false
                                        reload()
                                    }
                                },
                                enabled = !busy.value,
                                modifier = Modifier.fillMaxWidth()
                            ) { Text("Взять в работу") }

                            Spacer(Modifier.height(8.dp))
                            // Opens DeadlineDialog. The request is sent from that dialog's submit
                            // handler.
                            OutlinedButton(
                                onClick = { showDeadlineDialog.value = true },
                                enabled = !busy.value,
                                modifier = Modifier.fillMaxWidth()
                            ) { Text("Изменить срок") }

                            Spacer(Modifier.height(8.dp))
                            OutlinedButton(
                                onClick = {
                                    busy.value = true
                                    scope.launch {
                                        // Passes null for both middle arguments and a fixed text
                                        // as the last one. No dialog collects input for this
                                        // action.
                                        app.tasksRepo.reassign(taskId, null, null, "UI move")
                                            .onSuccess { snackbarText.value = "Переназначено" }
                                            .onFailure { snackbarText.value = it.localizedMessage }
                                        busy.value = false
                                        reload()
                                    }
                                },
                                enabled = !busy.value,
                                modifier = Modifier.fillMaxWidth()
                            ) { Text("Переназначить") }
                        }

                        // Trailing space at the bottom of the scrolled column.
                        Spacer(Modifier.height(40.dp))
                    }
                }
            }
        }
    }

    // ─── Диалоги ────────────────────────────────────────────────────────────
    if (showDeadlineDialog.value && task.value != null) {
        // Drawn only when a task is loaded, because the current deadline is read from it. take(10)
        // keeps the YYYY-MM-DD prefix of a longer timestamp. The flag is cleared before the launch
        // so the dialog closes at once.
        DeadlineDialog(
            current = task.value!!.deadline?.take(10),
            onDismiss = { showDeadlineDialog.value = false },
            onSubmit = { newDate, reason ->
                showDeadlineDialog.value = false
                busy.value = true
                scope.launch {
                    // The date is sent exactly as typed. The dialog only checks that it is ten
                    // characters long.
                    app.tasksRepo.extendDeadline(taskId, newDate, reason)
                        .onSuccess { snackbarText.value = "Срок изменён" }
                        .onFailure { snackbarText.value = it.localizedMessage }
                    busy.value = false
                    reload()
                }
            }
        )
    }

    if (showEditDialog.value && task.value != null) {
        // The dialog takes a snapshot of the current task. Its fields are remembered from that
        // snapshot each time the dialog enters composition.
        EditTaskDialog(
            task = task.value!!,
            onDismiss = { showEditDialog.value = false },
            onSubmit = { req ->
                showEditDialog.value = false
                busy.value = true
                scope.launch {
                    // The request is built by the dialog. The task is reloaded afterwards, so the
                    // screen shows the stored values and not the typed ones.
                    app.tasksRepo.update(taskId, req)
                        .onSuccess { snackbarText.value = "Сохранено" }
                        .onFailure { snackbarText.value = it.localizedMessage }
                    busy.value = false
                    reload()
                }
            }
        )
    }

    if (showRejectDialog.value) {
        // Does not require a loaded task, since only the id and the typed reason are sent.
        RejectDialog(
            onDismiss = { showRejectDialog.value = false },
            onSubmit = { reason ->
                showRejectDialog.value = false
                busy.value = true
                scope.launch {
                    app.tasksRepo.reject(taskId, reason)
                        .onSuccess { snackbarText.value = "Отклонено" }
                        .onFailure { snackbarText.value = it.localizedMessage }
                    busy.value = false
                    reload()
                }
            }
        )
    }

    if (showDeleteConfirm.value) {
        // Confirmation step, so that a single tap on the app bar cannot delete the task.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = false },
            title = { Text("Удалить задачу?") },
            text = { Text("Это действие нельзя отменить.") },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirm.value = false
                    busy.value = true
                    scope.launch {
                        // On success the screen navigates back without reloading, because the task
                        // no longer exists. On failure it stays open and re-enables the buttons.
                        app.tasksRepo.delete(taskId)
                            .onSuccess {
                                snackbarText.value = "Задача удалена"
                                busy.value = false
                                onBack()
                            }
                            .onFailure {
                                snackbarText.value = it.localizedMessage
                                busy.value = false
                            }
                    }
                }) { Text("Удалить") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm.value = false }) { Text("Отмена") }
            }
        )
    }
}

/**
 * Each call launches its own coroutine, so overlapping reloads can finish in any order and the
 * last one to finish wins. On success the task is replaced and loading cleared. On failure the
 * message is stored, loading is cleared and task is left unchanged, so a previously loaded task
 * stays on screen. A later success does not clear error.
 */
internal fun reload(
    scope: CoroutineScope, app: EkstraApp, taskId: Int,
    task: MutableState<Task?>, loading: MutableState<Boolean>, error: MutableState<String?>,
) {
    scope.launch {
        // getOrElse is inline, so return@launch inside it exits the whole coroutine before task is
        // assigned.
        task.value = app.tasksRepo.detail(taskId)
            .getOrElse { error.value = it.localizedMessage; loading.value = false; return@launch }
        loading.value = false
    }
}

/**
 * Another name with the same parameters. It delegates straight to reload.
 */
internal fun reloadTask(
    scope: CoroutineScope, app: EkstraApp, taskId: Int,
    task: MutableState<Task?>, loading: MutableState<Boolean>, error: MutableState<String?>,
) = reload(scope, app, taskId, task, loading, error)

@Composable
private fun DetailRow(label: String, value: String?) {
    // Returns before emitting anything, so a missing value removes the whole row, label included.
    if (value.isNullOrBlank()) return
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A fixed 120dp label width lines up the values of all rows in a card.
        Text(
            "$label:",
            modifier = Modifier.width(120.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Maps status codes to display labels. "active" and "in_progress" share a label, and so do "done"
 * and "completed". An unknown code is returned unchanged.
 */
private fun statusLabel(s: String?): String? = when (s) {
    "pending_approval" -> "На согласовании"
    "active" -> "Активна"
    "in_progress" -> "Активна"
    "overdue" -> "Просрочена"
    "pending" -> "В ожидании"
    "pending_assignment" -> "Ждёт назначения"
    "completed" -> "Выполнена"
    "done" -> "Выполнена"
    "rejected" -> "Отклонена"
    "cancelled" -> "Отменена"
    // null stays null so that DetailRow hides the status row.
    null -> null
    else -> s
}

@Composable
private fun DeadlineDialog(
    current: String?,
    onDismiss: () -> Unit,
    onSubmit: (date: String, reason: String?) -> Unit
) {
    // Starts from the current deadline, or else from tomorrow. LocalDate.toString gives the
    // ten-character YYYY-MM-DD form, which passes the length check on Save. The state lives only
    // while the dialog is composed, so reopening it starts fresh.
    val date = remember { mutableStateOf(current ?: LocalDate.now().plusDays(1).toString()) }
    // The reason may be left empty. It is passed as an empty string, never as null.
    val reason = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onSubmit(date.value, reason.value) },
                enabled = date.value.length == 10
            ) { Text("Сохранить") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
        title = { Text("Изменить срок") },
        text = {
            Column {
                OutlinedTextField(
                    value = date.value,
                    onValueChange = { date.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Новая дата (ГГГГ-ММ-ДД)") },
                    singleLine = true
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = reason.value,
                    onValueChange = { reason.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Причина") },
                    minLines = 2
                )
            }
        }
    )
}

@Composable
private fun EditTaskDialog(
    task: Task,
    onDismiss: () -> Unit,
    onSubmit: (UpdateTaskRequest) -> Unit
) {
    // Initial values are taken from the task. Null text fields become empty strings so the text
    // fields can edit them.
    val title = remember { mutableStateOf(task.title ?: "") }
    val description = remember { mutableStateOf(task.description ?: "") }
    // Like the deadline dialog, only the ten-character date prefix is kept for editing.
    val deadline = remember { mutableStateOf((task.deadline ?: "").take(10)) }
    val important = remember { mutableStateOf(task.isImportant == true) }

    // Save stays disabled while the title is blank. A blank deadline is sent as null, while title
    // and description are sent as typed, even if the description is empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    onSubmit(
                        UpdateTaskRequest(
                            title = title.value,
                            description = description.value,
                            deadline = deadline.value.ifBlank { null },
                            isImportant = important.value
                        )
                    )
                },
                enabled = title.value.isNotBlank()
            ) { Text("Сохранить") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
        title = { Text("Редактировать задачу") },
        text = {
            Column {
                // Positional arguments in the order value, onValueChange, modifier.
                OutlinedTextField(
                    title.value, { title.value = it }, Modifier.fillMaxWidth(),
                    label = { Text("Название") }
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    description.value, { description.value = it }, Modifier.fillMaxWidth(),
                    label = { Text("Описание") },
                    minLines = 3
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    deadline.value, { deadline.value = it }, Modifier.fillMaxWidth(),
                    label = { Text("Дедлайн (ГГГГ-ММ-ДД)") },
                    singleLine = true
                )
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The checkbox state is sent as isImportant when the user saves.
                    Checkbox(important.value, { important.value = it })
                    Text("Важная")
                }
            }
        }
    )
}

@Composable
private fun RejectDialog(
    onDismiss: () -> Unit,
    onSubmit: (reason: String) -> Unit
) {
    // The reason starts empty, and the confirm button stays disabled until it contains non-blank
    // text.
    val reason = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onSubmit(reason.value) },
                enabled = reason.value.isNotBlank()
            ) { Text("Отклонить") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
        title = { Text("Отклонить задачу") },
        text = {
            OutlinedTextField(
                value = reason.value,
                onValueChange = { reason.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Причина") },
                minLines = 2
            )
        }
    )
}
