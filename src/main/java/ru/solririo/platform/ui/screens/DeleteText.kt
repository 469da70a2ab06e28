/*
 * Holds one composable that shows a fixed Russian label in the theme's error colour, the same
 * colour DeleteIcon uses for its tint.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object DeleteText {
    val text: @Composable () -> Unit = {
        val colorScheme = MaterialTheme.colorScheme
        Text(
            text = "Удалить",
            color = colorScheme.error,
        )
    }
}
