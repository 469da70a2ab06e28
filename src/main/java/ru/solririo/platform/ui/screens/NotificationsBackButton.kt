/*
 * A composable back icon for the notifications top bar: an IconButton with an auto-mirrored arrow,
 * which flips in right-to-left layouts, that calls onBack when pressed.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class NotificationsBackButton(private val onBack: () -> Unit) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                }
            }
}
