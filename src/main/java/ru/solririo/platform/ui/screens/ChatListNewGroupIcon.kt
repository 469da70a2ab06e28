/*
 * Holds the group icon for the new-group item, which ChatListIcons wraps for direct invocation;
 * its null description keeps screen readers from announcing it.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ChatListNewGroupIcon {
    /**
     * Group icon of the sheet's new-group item.
     */
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Group,
            contentDescription = null,
        )
    }
}
