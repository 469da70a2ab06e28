/*
 * Builds a Compose form for creating a task. On first composition it loads the current user, the
 * departments and the users from the API, then lets the user enter a title, an optional
 * description, an assignee mode, a department, an employee and a deadline. The loaded lists pass
 * through visibleDepts and visibleUsers before they fill the dropdowns, and the employee list is
 * further narrowed by the chosen department. The create action validates the input, maps the mode
 * to user and department ids, and sends a CreateTaskRequest through the tasks repository, which
 * reports the new id to onCreated or shows an error. pickDate opens a platform date dialog and
 * writes the picked day into a shared string state.
 */
package ru.solririo.platform.ui.screens

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Department
import ru.solririo.platform.data.model.CreateTaskRequest
import ru.solririo.platform.data.model.User
import ru.solririo.platform.util.visibleDepts
import ru.solririo.platform.util.visibleUsers

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskCreateScreen(onBack: () -> Unit, onCreated: (Int) -> Unit) {
    // The application context is cast to EkstraApp to reach apiClient and tasksRepo; the cast
    // throws if the application object is of another class.
    val app = LocalContext.current.applicationContext as EkstraApp
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var me by remember { mutableStateOf<User?>(null) }
    var depts by remember { mutableStateOf<List<Department>>(emptyList()) }
    var users by remember { mutableStateOf<List<User>>(emptyList()) }
    // Stays true until all three loads below have finished, whether each one succeeded or not;
    // while true the form body shows only a spinner.
    var loadingMeta by remember { mutableStateOf(true) }

    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var mode by remember { mutableStateOf(AssignMode.Self) }
    var deptId by remember { mutableStateOf<Int?>(null) }
    var deptMenu by remember { mutableStateOf(false) }
    var userId by remember { mutableStateOf<Int?>(null) }
    var userMenu by remember { mutableStateOf(false) }
    // Held as a MutableState object, not only a delegated var, so the state itself can be handed
    // to PickDeadlineAction; deadline reads and writes that same state.
    val deadlineState = remember { mutableStateOf<String?>(null) }
    var deadline by deadlineState
    var saving by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // The key is Unit, so this runs once per entry into composition. The three requests run one
    // after another, each inside runCatching, so a failed call leaves me null or its list empty
    // and loading continues.
    LaunchedEffect(Unit) {
        runCatching { app.apiClient.api.me() }.onSuccess {
            me = it
            // Preselect the current user's own department
            if (deptId == null) deptId = it.departmentId
        }
        runCatching { app.apiClient.api.departments() }.onSuccess { depts = it }
        runCatching { app.apiClient.api.users() }.onSuccess { users = it }
        loadingMeta = false
    }

    // Recomputed on each recomposition from me and the loaded lists, so the dropdowns follow the
    // loads as they complete.
    val visDepts = visibleDepts(me, depts)
    val visUsers = visibleUsers(me, users, depts)
    // Labels fall back to a placeholder when nothing is selected or the id is not among the
    // visible entries; for example, a preselected own department left out of visDepts shows the
    // placeholder while deptId still holds its id.
    val deptName = visDepts.find { it.id == deptId }?.name ?: "— выберите отдел —"
    val userName = visUsers.find { it.id == userId }?.fullName ?: "— выберите —"
    // With no department chosen every visible user is offered; otherwise only users whose
    // departmentId equals deptId, so deptId 3 keeps just department 3's users.
    val filteredUsers = visUsers.filter { deptId == null || it.departmentId == deptId }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Новая задача") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Назад") } },
                actions = {
                    TextButton(
                        onClick = submit@{
                            // Checks run in order and stop at the first failure, setting a message
                            // under the form; nothing is sent.
                            if (title.isBlank()) {
                                error = "Введи название задачи"
                                return@submit
                            }
                            // User and Dept modes both need a department, while Self mode takes
                            // its ids from me.
                            if ((mode == AssignMode.User || mode == AssignMode.Dept) && deptId == null) {
                                error = "Выбери отдел"
                                return@submit
                            }
                            if (mode == AssignMode.User && userId == null) {
                                error = "Выбери сотрудника"
                                return@submit
                            }
                            // Runs in the composition's coroutine scope; saving disables the
                            // button and shows a spinner until the repository answers.
                            scope.launch {
                                saving = true
                                error = null
                                // These vals are assigned exactly once in each when branch, which
                                // the compiler checks for all three modes.
                                val assignedTo: String
                                val targetUid: Int?
                                val targetDept: Int?
                                when (mode) {
                                    // Both ids come from me, so they are null when the me request
                                    // failed.
                                    AssignMode.Self -> { assignedTo = "user"; targetUid = me?.id; targetDept = me?.departmentId }
                                    AssignMode.User -> { assignedTo = "user"; targetUid = userId; targetDept = deptId }
                                    AssignMode.Dept -> { assignedTo = "dept"; targetUid = null; targetDept = deptId }
                                }
                                // deptAssigneeId is filled only in Dept mode, while departmentId
                                // is sent in every mode; User mode with deptId 3 and userId 7
                                // sends assigneeId 7, deptAssigneeId null and departmentId 3. A
                                // blank description becomes null, and deadline is passed as picked
                                // or null.
                                app.tasksRepo.create(
                                        CreateTaskRequest(
                                            title = title.trim(),
                                            description = description.trim().ifBlank { null },
                                            assigneeId = targetUid,
                                            deptAssigneeId = targetDept.takeIf { assignedTo == "dept" },
                                            departmentId = targetDept,
                                            deadline = deadline,
                                        )
                                ).onSuccess { onCreated(it.id) }
                                    .onFailure { error = "Не удалось создать: ${it.message ?: "попробуй ещё раз"}" }
                                // Reached after either outcome, so the button is enabled again.
                                saving = false
                            }
                        },
                        enabled = title.isNotBlank() && !saving,
                    ) { Text("СОЗДАТЬ") }
                },
            )
        },
    ) { pad ->
        Column(
            modifier = Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // return@Scaffold leaves the content lambda, so nothing below the spinner is drawn
            // until loading ends.
            if (loadingMeta) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                return@Scaffold
            }
            // Editing the title clears any validation or server error.
            OutlinedTextField(
                value = title,
                onValueChange = { title = it; error = null },
                label = { Text("Название") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = description,
                onValueChange = { description = it },
                label = { Text("Описание (необязательно)") },
                maxLines = 8,
                minLines = 3,
                modifier = Modifier.fillMaxWidth(),
            )

            Text("Кому", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // One chip for each AssignMode value in declaration order; choosing a chip changes
                // only mode, so earlier department and employee choices are kept.
                AssignMode.values().forEach { m ->
                    FilterChip(
                        selected = mode == m,
                        onClick = { mode = m },
                        label = {
                            Text(
                                when (m) {
                                    AssignMode.Self -> "Себе"
                                    AssignMode.User -> "Сотруднику"
                                    AssignMode.Dept -> "Отделу"
                                },
                            )
                        },
                    )
                }
            }

            // Shown for the same two modes that the submit check requires a department for.
            if (mode == AssignMode.Dept || mode == AssignMode.User) {
                ExposedDropdownMenuBox(expanded = deptMenu, onExpandedChange = { deptMenu = it }) {
                    OutlinedTextField(
                        value = deptName,
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("Отдел") },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = deptMenu) },
                        modifier = Modifier.menuAnchor().fillMaxWidth(),
                    )
                    // Choosing a department resets userId, because the employee chosen before may
                    // not be in the newly filtered list.
                    ExposedDropdownMenu(expanded = deptMenu, onDismissRequest = { deptMenu = false }) {
                        visDepts.forEach { d ->
                            DropdownMenuItem(
                                text = { Text(d.name ?: "—") },
                                onClick = { deptId = d.id; userId = null; deptMenu = false },
                            )
                        }
                    }
                }
            }

            // Only User mode needs a specific employee.
            if (mode == AssignMode.User) {
                ExposedDropdownMenuBox(expanded = userMenu, onExpandedChange = { userMenu = it }) {
                    OutlinedTextField(
                        value = userName,
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("Сотрудник") },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = userMenu) },
                        modifier = Modifier.menuAnchor().fillMaxWidth(),
                    )
                    ExposedDropdownMenu(expanded = userMenu, onDismissRequest = { userMenu = false }) {
                        // Draws from filteredUsers, so the choices follow the department picked
                        // above.
                        filteredUsers.forEach { u ->
                            DropdownMenuItem(
                                text = { Text(u.fullName ?: "—") },
                                onClick = { userId = u.id; userMenu = false },
                            )
                        }
                    }
                }
            }

            // Tapping the card runs PickDeadlineAction with the context and the shared deadline
            // state; any write to that state updates the text inside the card.
            OutlinedCard(
                modifier = Modifier.fillMaxWidth().clickable(onClick = PickDeadlineAction(ctx, deadlineState)),
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text("Дедлайн", style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
                    // A null deadline shows a no-deadline placeholder.
                    Text(deadline ?: "— без срока —", style = MaterialTheme.typography.bodyMedium)
                    Text("нажми, чтобы выбрать…", style = MaterialTheme.typography.bodySmall)
                }
            }

            // Holds the latest validation or server message; it is cleared on title edits and when
            // a submit starts.
            error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }

            // Second spinner under the form while the create request is in flight.
            if (saving) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

/**
 * The dialog opens on the current date, taken from a fresh Calendar; cancelling it leaves the
 * state unchanged.
 */
internal fun pickDate(ctx: Context, deadline: MutableState<String?>) {
    val cal = Calendar.getInstance()
    DatePickerDialog(
        ctx,
        { _, y, m, d ->
            cal.set(y, m, d)
            // The same Calendar receives the picked year, zero-based month and day, and the result
            // is formatted as yyyy-MM-dd, so month index 0 prints as 01. Locale.US keeps the
            // digits ASCII whatever the device locale.
            deadline.value = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)
        },
        cal.get(Calendar.YEAR),
        cal.get(Calendar.MONTH),
        cal.get(Calendar.DAY_OF_MONTH),
    ).show()
}
