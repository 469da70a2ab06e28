/*
 * A top-bar action that marks every notification read and then refreshes the shared listState
 * through reload. Rows then lose their "новое" label and bold title, and a failed reload lands in
 * errorState.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

internal class NotificationsMarkAllReadAction(private val scope: kotlinx.coroutines.CoroutineScope, private val app: ru.solririo.platform.EkstraApp, private val listState: MutableState<List<ru.solririo.platform.data.model.Notification>>, private val errorState: MutableState<String?>) : (@Composable (RowScope) -> Unit) {
    @Composable
    override fun invoke(topAppBarScope: RowScope) {
                IconButton(onClick = {
                    scope.launch {
                        app.sectionsRepo.markAllRead()
                        // reload runs in the same coroutine after markAllRead returns, so the
                        // fetched list reflects the server state after that call.
                        reload(app, listState, errorState)
                    }
                }) {
                    Icon(Icons.Filled.DoneAll, contentDescription = "Прочитать все")
                }
            }
}
