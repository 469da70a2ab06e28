/*
 * Holds one composable that draws the auto-mirrored back arrow, which flips in right-to-left
 * layouts; ChatProfileIcons wraps it as backIcon.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ChatProfileBackIcon {
    /**
     * With a null description, screen readers skip the icon, so any label has to come from the
     * surrounding control.
     */
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
        )
    }
}
