/*
 * Draws one row of a lazy list of users for starting a direct chat, showing avatar, name and job
 * details. Tapping a row asks the chat repository, in the given coroutine scope, to create a
 * direct chat with that user. The same busyState guards every row this object draws, so one
 * pending request disables all of them.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.ChatUser

internal class NewChatItemContent(
    private val items: List<ChatUser>,
    private val busyState: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val app: EkstraApp,
    private val onCreated: (Int, String?) -> Unit,
    private val errorState: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val u = items[i]

        // The avatar prefers avatarUrl over avatar; the subtitle joins position and department
        // with a middle dot, skipping nulls, and shows nothing when blank.
        ListItem(
            leadingContent = { UserAvatar(avatar = u.avatarUrl ?: u.avatar, fullName = u.fullName) },
            headlineContent = { Text(text = u.fullName ?: "—", fontWeight = FontWeight.SemiBold) },
            supportingContent = {
                val sub = listOfNotNull(u.position, u.departmentName).joinToString(" · ")
                if (sub.isNotBlank()) Text(
                    sub,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            },
            modifier = Modifier.clickable(enabled = !busyState.value) {
                // Set before launching so further taps are disabled; on success it is not reset
                // here.
                busyState.value = true
                coroutineScope.launch {
                    // Success passes the new chat id and user name to onCreated; failure stores
                    // the possibly null localized message and re-enables clicks.
                    app.chatRepo.createDm(u.id).fold(
                        onSuccess = { resp ->
                            onCreated(resp.chatId, u.fullName)
                        },
                        onFailure = { e ->
                            errorState.value = e.localizedMessage
                            busyState.value = false
                        }
                    )
                }
            }
        )
        HorizontalDivider()
    }
}
