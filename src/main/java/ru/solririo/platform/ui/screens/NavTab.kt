/*
 * Enumerates the app's navigation tabs, each pairing a Russian display title with a Material icon;
 * declaration order is the order that entries and values() return.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Task
import androidx.compose.ui.graphics.vector.ImageVector

enum class NavTab(val title: String, val icon: ImageVector) {
    Dashboard("Главная", Icons.Default.Dashboard),
    Tasks("Задачи", Icons.Default.Task),
    More("Разделы", Icons.Default.Apps),
    /**
     * The auto-mirrored chat icon flips horizontally in right-to-left layouts, unlike the other
     * icons.
     */
    Chat("Чат", Icons.AutoMirrored.Filled.Chat),
    Profile("Профиль", Icons.Default.Person),
}
