/*
 * Holds one composable that draws the Material Close icon in fixed white, with a Russian content
 * description different from CancelIcon's.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("ktlint:standard:property-naming")
internal object WhiteCloseIcon {
    /**
     * Unlike CancelIcon, this icon has a hard-coded tint, so the theme does not affect it.
     */
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Закрыть",
            tint = Color.White,
        )
    }
}
