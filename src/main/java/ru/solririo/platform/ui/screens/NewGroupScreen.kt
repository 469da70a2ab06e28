/*
 * A Compose screen for creating a group chat. On entry it loads users from the app's chat
 * repository once and keeps them sorted by full name. A search field filters that list, and a
 * second field holds the group name. The same selection list, busy flag, name, error state and
 * coroutine scope are handed to the bottom bar content. The selection list and the filtered users
 * go to the list items, so both areas work on the same remembered state.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.ChatUser

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewGroupScreen(onBack: () -> Unit, onCreated: (convId: Int, title: String) -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    val scope = rememberCoroutineScope()

    // These values survive recomposition through remember, but not a configuration change, since
    // rememberSaveable is not used.
    val users = remember { mutableStateOf<List<ChatUser>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val name = remember { mutableStateOf("") }
    val query = remember { mutableStateOf("") }
    // A snapshot state list, so adding or removing ids recomposes every reader, including the
    // bottom bar and the list items.
    val selected = remember { mutableStateListOf<Int>() }
    val busy = remember { mutableStateOf(false) }

    // Keyed on Unit, so the load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        val r = app.chatRepo.users()
        // sortedBy with a nullable fullName places users whose name is null first.
        r.onSuccess { users.value = it.sortedBy { it.fullName } }
            .onFailure { error.value = it.localizedMessage }
        // Cleared after success or failure alike, so a failed load swaps the spinner for an empty
        // list plus the error text.
        loading.value = false
    }

    // Case-insensitive search by full name; a blank query keeps everyone
    val filtered = users.value.filter { user ->
        query.value.isBlank() || (user.fullName ?: "").contains(query.value, ignoreCase = true)
    }

    Scaffold(
        topBar = { TopAppBar(title = {}, navigationIcon = { NewGroupScreenNavigationIcon(onBack) }) },
        bottomBar = {
            Surface(tonalElevation = 3.dp) {
                NewGroupScreenContent(selected, busy, name, scope, app, onCreated, error)
            }
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            OutlinedTextField(
                value = name.value, onValueChange = { name.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                label = { Text("Название группы") },
                singleLine = true,
            )

            OutlinedTextField(
                value = query.value, onValueChange = { query.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                placeholder = { Text("Поиск") },
                singleLine = true,
            )

            if (error.value != null) Text(error.value!!, modifier = Modifier.padding(12.dp), color = MaterialTheme.colorScheme.error)

            // While loading, users is still empty, so filtered is empty too; only the spinner is
            // shown.
            if (loading.value) Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            else LazyColumn(Modifier.fillMaxSize()) {
                NewGroupScreenItems(filtered, selected)
            }
        }
    }
}
