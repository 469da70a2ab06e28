/*
 * Holds one composable that draws the Material Share icon with a fixed Russian content description
 * and a hard-coded white tint.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("ktlint:standard:property-naming")
internal object ShareIcon {
    /**
     * Because the white tint is fixed, the theme's colour scheme does not change it.
     */
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "Поделиться",
            tint = Color.White,
        )
    }
}
