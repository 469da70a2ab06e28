/*
 * Immutable section entry that pairs a key, title and subtitle with a vector icon.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class SectionItem(
    val key: String,
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
)
