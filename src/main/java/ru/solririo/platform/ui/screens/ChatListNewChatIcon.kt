/*
 * Holds one composable that draws the Material Add icon with a fixed Russian content description;
 * ChatListIcons wraps it as newChatIcon.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ChatListNewChatIcon {
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Новый чат",
        )
    }
}
