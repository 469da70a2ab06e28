/*
 * Builds the contact rows of the new-chat list, one row per user in filtered. Tapping a row that
 * has a public key starts a coroutine that creates a direct chat through the app's chat
 * repository, then passes the room id and display name to onCreated. The busy and error states are
 * shared with the caller: busy is set before the request and cleared after it, and error is
 * cleared on each tap and filled with the failure message.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.R
import ru.solririo.platform.data.model.ChatUser

private val ChatUser.userId: String get() = id.toString()
/**
 * Falls back to the id when fullName is null; for example, id 42 with no name shows "42".
 */
private val ChatUser.displayName: String get() = fullName ?: userId
private val ru.solririo.platform.data.model.CreateChatResponse.roomId: Int get() = chatId
/**
 * The id string is turned back into an Int for the repository, and getOrThrow turns a failed
 * result into an exception that the click handler catches.
 */
private suspend fun EkstraApp.openDirectChat(userId: String, publicKey: String) = chatRepo.createDm(userId.toInt()).getOrThrow()

/** Список контактов для [LazyListScope.items] в [NewChatScreen]. */
internal class NewChatListContent(
    private val filtered: List<ChatUser>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val app: EkstraApp,
    private val onCreated: (Int, String) -> Unit,
    private val error: MutableState<String?>,
) : (LazyListScope) -> Unit {
    // Rows have no key and a null content type, so the list tells them apart only by position.
    override fun invoke(lazyColumn: LazyListScope) {
        val list = filtered
        lazyColumn.items(
            count = list.size,
            key = null,
            contentType = { null },
            itemContent = { index ->
                val u = list[index]
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            enabled = !u.publicKeyB64.isNullOrBlank(),
                            onClick = {
                                if (busy.value) {
                                    // Ignores taps while an earlier request is still running, so a
                                    // second chat is not created.
                                    return@clickable
                                }
                                val pk = u.publicKeyB64 ?: return@clickable
                                busy.value = true
                                error.value = null
                                scope.launch {
                                    // The onCreated call sits inside runCatching as well, so an
                                    // exception it throws also ends up in error.
                                    runCatching {
                                        val room = app.openDirectChat(u.userId, pk)
                                        onCreated(room.roomId, u.displayName)
                                    }.onFailure { e ->
                                        error.value = e.message
                                    }
                                    // Runs after both success and failure, which unlocks the rows
                                    // again.
                                    busy.value = false
                                }
                            },
                        )
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the text column all the width the Row has left.
                    Column(Modifier.weight(1f)) {
                        Text(
                            u.displayName,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // The id line appears only when a name is shown instead of it, so no row
                        // shows the same value twice.
                        if (u.displayName != u.userId) {
                            Text(
                                u.userId,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        // Users without a key get this hint; their rows are also disabled through
                        // enabled.
                        if (u.publicKeyB64.isNullOrBlank()) {
                            Text(
                                stringResource(R.string.chats_no_device_key),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            },
        )
    }
}
