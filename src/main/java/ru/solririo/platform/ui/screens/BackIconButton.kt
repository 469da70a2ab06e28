/*
 * Shows an icon button with a back arrow that passes its click straight to onBack.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Кнопка «назад» экрана создания группы.
 */
@Composable
internal fun BackIconButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // AutoMirrored flips the arrow in right-to-left layouts; the string is the accessibility
        // description.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад")
    }
}
