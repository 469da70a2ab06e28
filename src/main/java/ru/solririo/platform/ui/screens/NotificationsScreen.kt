/*
 * Shows the notifications screen with loading, error, empty and list states. The screen owns
 * listState, errorState and loading. reload fills listState and errorState, and it is called on
 * entry, after a tap in NotificationsListContent and by NotificationsMarkAllReadAction, so all
 * three paths update the same state. Only the first reload clears loading. Later reloads replace
 * the list in place with no loading box.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Notification

/** Notifications: the list; opening one marks it read and opens its task; the action marks all read. */
@Composable
fun NotificationsScreen(onBack: () -> Unit, onOpenTask: (Int) -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    val scope = rememberCoroutineScope()
    val listState = remember { mutableStateOf<List<Notification>>(emptyList()) }
    val errorState = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        // loading becomes false after the first reload whether it succeeded or failed.
        reload(app, listState, errorState)
        loading.value = false
    }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Уведомления") },
            navigationIcon = { NotificationsBackButton(onBack)() },
            actions = { NotificationsMarkAllReadAction(scope, app, listState, errorState)(this) },
        )
    }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when {
                loading.value -> LoadingBox()
                // The error takes precedence over the list. If a later reload fails, the whole
                // list is replaced by the error box while listState still holds the old items. The
                // next successful reload clears errorState and brings the list back.
                errorState.value != null -> ErrorBox(errorState.value!!)
                listState.value.isEmpty() -> EmptyBox("Нет уведомлений")
                else -> LazyColumn(
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = NotificationsListContent(listState, scope, app, errorState, onOpenTask),
                )
            }
        }
    }
}

/** Loads the notifications into [listState]; a failure goes to [errorState]. */
internal suspend fun reload(app: EkstraApp, listState: MutableState<List<Notification>>, errorState: MutableState<String?>) {
    // A success also clears errorState, which is what hides an earlier error. A failure leaves
    // listState as it was.
    app.sectionsRepo.notifications()
        .onSuccess { listState.value = it; errorState.value = null }
        .onFailure { errorState.value = it.localizedMessage }
}

@Composable
internal fun NotificationRow(n: Notification, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            Row {
                // weight(1f) gives the title all remaining width, so the "новое" label stays at
                // the row's end.
                Text(n.title, Modifier.weight(1f), fontWeight = if (n.isRead) FontWeight.Normal else FontWeight.Bold)
                if (!n.isRead) Text("новое", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
            }
            n.body?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            Text(formatDateTime(n.createdAt), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
