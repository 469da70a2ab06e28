/*
 * Holds one composable that draws the Material Close icon with a fixed Russian content
 * description, so accessibility services announce it.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object CancelIcon {
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Отмена",
        )
    }
}
