/*
 * Shows a user's full name, falling back to the username and then to a dash.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ru.solririo.platform.data.model.User

@Composable
internal fun UserItemLabel(user: User) {
    Text(user.fullName ?: user.username ?: "—")
}
