/*
 * Shows two counts on the home tab and four buttons that hand navigation to the caller's
 * callbacks. Both counts start as null and stay null if their load fails, and the text then shows
 * a dash, so a failed call never reads as zero. The notification count comes straight from the API
 * inside runCatching. The task count is the size of the list the tasks repository returns, or null
 * on failure.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp

/** The Dashboard tab: unread notifications and my tasks counts, with shortcuts. */
@Composable
fun Dashboard(onOpenInbox: () -> Unit, onNewTask: () -> Unit, onOpenMyChats: () -> Unit, onOpenAssistant: () -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    var unread by remember { mutableStateOf<Int?>(null) }
    var myTasks by remember { mutableStateOf<Int?>(null) }
    // Keyed on Unit, so the loads run once per entry into composition, not on each recomposition.
    // Switching away from this tab removes it from composition and cancels them. The two loads run
    // in sequence: the task count starts only after the unread call ends.
    LaunchedEffect(Unit) {
        unread = runCatching { app.apiClient.api.unreadCount().count }.getOrNull()
        myTasks = app.tasksRepo.myTasks().getOrNull()?.size
    }
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Непрочитанных уведомлений: ${unread ?: "—"}", style = MaterialTheme.typography.titleMedium)
        Text("Мои задачи: ${myTasks ?: "—"}", style = MaterialTheme.typography.titleMedium)
        Button(onClick = onOpenInbox, Modifier.fillMaxWidth()) { Text("Уведомления") }
        Button(onClick = onNewTask, Modifier.fillMaxWidth()) { Text("Новая задача") }
        OutlinedButton(onClick = onOpenMyChats, Modifier.fillMaxWidth()) { Text("Мои чаты") }
        OutlinedButton(onClick = onOpenAssistant, Modifier.fillMaxWidth()) { Text("ИИ-ассистент") }
    }
}
