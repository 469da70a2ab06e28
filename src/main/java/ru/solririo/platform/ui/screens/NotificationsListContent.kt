/*
 * Builds the notification rows of a LazyColumn from listState, one NotificationRow per item. A tap
 * launches a coroutine in the given scope. For an unread item it first marks it read through
 * sectionsRepo and reloads the list with reload. It then passes the item's task id, if there is
 * one, to onTaskClick.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

internal class NotificationsListContent(private val listState: MutableState<List<ru.solririo.platform.data.model.Notification>>, private val scope: kotlinx.coroutines.CoroutineScope, private val app: ru.solririo.platform.EkstraApp, private val errorState: MutableState<String?>, private val onTaskClick: (Int) -> Unit) : ((LazyListScope) -> Unit) {
    override fun invoke(listScope: LazyListScope) {
        // The list is read once per invocation, and the rows are built from that value.
        val list = listState.value
        listScope.items(list) { n ->
            NotificationRow(n) {
                scope.launch {
                    // Unread notifications are marked read and the list reloaded before opening the task
                    if (!n.isRead) {
                        app.sectionsRepo.markRead(n.id)
                        // The reload runs before navigation in the same coroutine, so the list is
                        // refreshed before the task screen opens.
                        reload(app, listState, errorState)
                    }
                    // A notification without a taskId opens nothing, but an unread one is still
                    // marked read first.
                    n.taskId?.let(onTaskClick)
                }
            }
        }
    }
}
