/*
 * Adds a person icon button to the top-bar row that calls onProfile when tapped. Passing null
 * emits nothing at all, so no empty slot or disabled button appears.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// The profile button is shown only when a profile callback is given.
@Composable
internal fun RowScope.ChatRoomProfileButton(onProfile: (() -> Unit)?) {
    if (onProfile != null) {
        IconButton(onClick = onProfile) {
            Icon(imageVector = Icons.Default.Person, contentDescription = "Профиль")
        }
    }
}
