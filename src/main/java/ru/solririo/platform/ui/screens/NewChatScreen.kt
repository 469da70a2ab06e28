/*
 * Shows a searchable list of users for starting a direct chat. NewChatScreen loads all users once
 * through the app's chat repository and sorts them with ChatUserFullNameComparator. On every
 * recomposition it filters them against the query text. Each row is built by NewChatItemContent,
 * which gets the shared busy and error states, the coroutine scope and onChatCreated. A failed
 * load leaves the list empty and shows the error message above it.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.ChatUser

// New direct chat: users searched by name; a tap opens (or creates) the chat with that user.
@Composable
fun NewChatScreen(onBack: () -> Unit, onChatCreated: (Int, String?) -> Unit) {
    // The cast throws ClassCastException unless the application object is an EkstraApp.
    val app = LocalContext.current.applicationContext as EkstraApp
    val scope = rememberCoroutineScope()
    val users = remember { mutableStateOf<List<ChatUser>>(emptyList()) }
    val query = remember { mutableStateOf("") }
    // One busy flag is passed to every row, so all rows read and write the same value.
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // LaunchedEffect keyed on Unit runs once when the screen enters composition, not on each
    // recomposition, so the user list is fetched only once.
    LaunchedEffect(Unit) {
        app.chatRepo.users().onSuccess { users.value = it.sortedWith(ChatUserFullNameComparator()) }
            .onFailure { error.value = it.localizedMessage }
    }
    // A blank query, including one of only spaces, keeps every user. Otherwise the match is a
    // case-insensitive substring: "ann" matches "Anna". A user with a null fullName is compared as
    // "", so that user shows only while the query is blank.
    val filtered = users.value.filter { query.value.isBlank() || (it.fullName ?: "").contains(query.value, ignoreCase = true) }
    Scaffold(topBar = { TopAppBar(title = { Text("Новый чат") }, navigationIcon = { ChatRoomBackButton(onBack) }) }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            OutlinedTextField(
                value = query.value, onValueChange = QueryChangeHandler(query),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                placeholder = { Text("Поиск") }, singleLine = true,
            )
            error.value?.let { Text(it, Modifier.padding(12.dp), color = MaterialTheme.colorScheme.error) }
            LazyColumn(Modifier.fillMaxSize()) {
                // The row index points into filtered, not users. The builder is called with the
                // item scope and that index.
                items(filtered.size) { NewChatItemContent(filtered, busy, scope, app, onChatCreated, error)(this, it) }
            }
        }
    }
}
