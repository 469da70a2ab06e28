package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object CopyIcon {
    /**
     * This is the same copy glyph as UnlabelledCopyIcon, but labelled, so screen readers announce it.
     */
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = "Копировать",
        )
    }
}
