/*
 * Emits one dropdown item for each user in filteredUsers, labels it with UserItemLabel and handles
 * its click with SelectUserAction.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.User

@Composable
internal fun UserMenuContent(
    filteredUsers: List<User>,
    userId: MutableState<Int?>,
    userMenu: MutableState<Boolean>,
) {
    // Each item gets its own callback bound to that user, so a click stores that user's id.
    filteredUsers.forEach { user ->
        DropdownMenuItem(
            text = { UserItemLabel(user = user) },
            onClick = SelectUserAction(user, userId, userMenu),
        )
    }
}
