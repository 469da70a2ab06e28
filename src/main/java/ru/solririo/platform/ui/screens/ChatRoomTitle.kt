/*
 * Shows chatName, falling back to a label built from chatId only when the name is null.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ChatRoomTitle(chatName: String?, chatId: Int) {
    Text(text = chatName ?: "Чат #$chatId")
}
