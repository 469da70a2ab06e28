/*
 * Hosts the assistant chat. All its state lives in remembered MutableStates that are handed, as
 * state objects, to the top-bar actions, the message list, the input row and the clear action, so
 * whatever those helpers write is what this screen draws. Helper objects are built and invoked
 * inline during composition, and the clear-history dialog sits outside the Scaffold, shown while
 * its flag is set.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import ru.solririo.platform.EkstraApp

/** The AI assistant: messages, the input row, the last error and the clear-history confirmation. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AssistantScreen(onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    // The send and clear actions call OkHttp synchronously, so their coroutines run off the main thread.
    val scope = rememberCoroutineScope { Dispatchers.IO }
    // Plain remember is used, so the conversation, the draft and the error are lost on a
    // configuration change or when the screen leaves composition.
    val messages = remember { mutableStateOf(listOf<AssistMsg>()) }
    val input = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val showClearConfirm = remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Ассистент") },
                navigationIcon = { AssistantTopBarBack(onBack) },
                actions = { AssistantTopBarActions(messages, showClearConfirm) },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // weight(1f) gives the list all the height left over, which keeps the error line and
            // the input row pinned at the bottom.
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), content = AssistantMessageList(messages, sending))
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 8.dp)) }
            // The trailing () invokes the newly built object to emit the input row; a new object
            // is built on every recomposition.
            AssistantInputRow(input, scope, sending, error, messages, app)()
        }
    }
    if (showClearConfirm.value) {
        // Outside taps and the Cancel button both go through ClearConfirmDismiss; only Очистить
        // runs ClearHistoryAction.
        AlertDialog(
            onDismissRequest = ClearConfirmDismiss(showClearConfirm),
            title = { Text("Очистить историю?") },
            confirmButton = { TextButton(onClick = ClearHistoryAction(app, scope, messages, error, showClearConfirm)) { Text("Очистить") } },
            dismissButton = { TextButton(onClick = ClearConfirmDismiss(showClearConfirm)) { Text("Отмена") } },
        )
    }
}
