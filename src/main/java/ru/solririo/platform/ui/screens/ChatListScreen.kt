/*
 * Loads the user's chats once on entry and shows one of four states: an error, a loader, an empty
 * note or the list. A row tap reports the chat's id and name to the caller. A floating button
 * raises a bottom sheet whose two items are handled by ChatListNewChatAction and
 * ChatListNewGroupAction, and both of these also receive the sheet's visibility state.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Badge
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Chat

/** The Chat tab: my chats, and a sheet to start a new chat or group. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatListScreen(onOpenChat: (Int, String?) -> Unit, onNewChat: () -> Unit, onNewGroup: () -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    // null means "not loaded yet", which is distinct from an empty list; an empty list shows the
    // empty note instead of the loader.
    var chats by remember { mutableStateOf<List<Chat>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Kept as a MutableState object rather than a delegate so it can be handed to the sheet's
    // action objects.
    val showSheet = remember { mutableStateOf(false) }
    // Keyed on Unit, so the load runs once per entry into composition and not on recomposition;
    // nothing here retries after a failure.
    LaunchedEffect(Unit) {
        app.chatRepo.chats().onSuccess { chats = it }.onFailure { error = it.localizedMessage ?: "Ошибка загрузки" }
    }
    Box(Modifier.fillMaxSize()) {
        // Copied into a local val because a delegated property can't be smart-cast to non-null in
        // the when branches.
        val list = chats
        when {
            error != null -> ErrorBox(error!!)
            list == null -> LoadingBox()
            list.isEmpty() -> EmptyBox("Нет чатов")
            else -> LazyColumn(Modifier.fillMaxSize()) {
                // Chat ids are the item keys, so rows keep their state when the list changes;
                // Compose rejects duplicate keys.
                items(list, key = { it.id }) { chat ->
                    ListItem(
                        headlineContent = { Text(chat.name ?: "#${chat.id}") },
                        supportingContent = { Text(chat.lastMessage.orEmpty(), maxLines = 1) },
                        trailingContent = { if (chat.unreadCount > 0) Badge { Text("${chat.unreadCount}") } },
                        modifier = Modifier.clickable { onOpenChat(chat.id, chat.name) },
                    )
                }
            }
        }
        FloatingActionButton(onClick = { showSheet.value = true }, modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)) {
            // Calls the prebuilt composable wrapper directly with the current composer and no
            // changed flags.
            ChatListIcons.newChatIcon(currentComposer, 0)
        }
    }
    // The sheet is in composition only while showSheet is true; dismissing it sets the flag back
    // to false.
    if (showSheet.value) {
        ModalBottomSheet(onDismissRequest = { showSheet.value = false }) {
            ListItem(
                headlineContent = { Text("Новый чат") },
                modifier = Modifier.clickable(onClick = ChatListNewChatAction(onNewChat, showSheet)),
            )
            ListItem(
                headlineContent = { Text("Новая группа") },
                leadingContent = { ChatListIcons.newGroupIcon(currentComposer, 0) },
                modifier = Modifier.clickable(onClick = ChatListNewGroupAction(onNewGroup, showSheet)).padding(bottom = 24.dp),
            )
        }
    }
}
