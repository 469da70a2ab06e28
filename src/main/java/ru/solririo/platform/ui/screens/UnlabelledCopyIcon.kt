package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object UnlabelledCopyIcon {
    /**
     * Copy icon with no description; this is the unlabelled twin of CopyIcon's labelled copy icon.
     */
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
        )
    }
}
