/*
 * Holds one composable that draws the auto-mirrored file icon with no content description, leaving
 * it decorative; ChatProfileIcons wraps it as fileIcon.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ChatProfileFileIcon {
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.InsertDriveFile,
            contentDescription = null,
        )
    }
}
