package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsChatRoomScreenKt16 {
    /**
     * Labelled close icon in fixed white, matching the share icon rather than the theme colors.
     */
    val lambda16: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Закрыть",
            tint = Color.White,
        )
    }
}
