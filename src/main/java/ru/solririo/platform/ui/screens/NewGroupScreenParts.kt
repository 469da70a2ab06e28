/*
 * Provides the pieces of the new-group screen: the back icon, the create-group button and one
 * selectable row per user. The selection is a SnapshotStateList of user ids shared by the rows and
 * CreateGroupButton. A change to it recomposes the checkboxes and is seen by the button that
 * creates the group.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.ChatUser

@Composable
internal fun NewGroupScreenNavigationIcon(onBack: () -> Unit) = ChatRoomBackButton(onBack)

/**
 * Forwards every argument unchanged, in the same order, to CreateGroupButton.
 */
@Composable
internal fun NewGroupScreenContent(
    selected: SnapshotStateList<Int>,
    busy: MutableState<Boolean>,
    name: MutableState<String>,
    scope: CoroutineScope,
    app: EkstraApp,
    onCreated: (Int, String) -> Unit,
    error: MutableState<String?>,
) = CreateGroupButton(selected, busy, name, scope, app, onCreated, error)

// One row per user: avatar, name, details and a checkbox; a tap on the row toggles it as well.
internal fun LazyListScope.NewGroupScreenItems(users: List<ChatUser>, selected: SnapshotStateList<Int>) {
    items(users.size) { i ->
        val u = users[i]
        // Reading the snapshot list during composition makes the row recompose when the selection
        // changes. The membership test is linear in the number of selected ids.
        val checked = u.id in selected
        // The checkbox and the row click use two different handlers. The row handler gets checked
        // as it was when the row was composed.
        ListItem(
            leadingContent = { UserAvatar(avatar = u.avatarUrl ?: u.avatar, fullName = u.fullName) },
            headlineContent = { ChatUserName(u) },
            supportingContent = { ChatUserDetails(u) },
            trailingContent = { Checkbox(checked, onCheckedChange = UserSelectionToggle(selected, u)) },
            modifier = Modifier.clickable(onClick = ToggleUserSelection(checked, selected, u)),
        )
    }
}
