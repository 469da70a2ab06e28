/*
 * Holds one composable that draws the Material Link icon with no content description, so it stays
 * decorative; ChatProfileIcons wraps it as linkIcon.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ChatProfileLinkIcon {
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Link,
            contentDescription = null,
        )
    }
}
