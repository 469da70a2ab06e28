/*
 * Holds one composable that draws the Material Delete icon with no content description, tinted
 * with the current theme's error colour.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object DeleteIcon {
    /**
     * The colour scheme is read inside the lambda, so the tint follows whichever MaterialTheme
     * encloses the call site.
     */
    val icon: @Composable () -> Unit = {
        val colorScheme = MaterialTheme.colorScheme
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = null,
            tint = colorScheme.error,
        )
    }
}
