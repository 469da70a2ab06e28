/*
 * Shows the user's full name in semibold text.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import ru.solririo.platform.data.model.ChatUser

/**
 * Основное имя пользователя (ФИО).
 */
@Composable
internal fun ChatUserName(u: ChatUser) {
    // A null fullName shows a dash, so the row is never empty.
    Text(u.fullName ?: "—", fontWeight = FontWeight.SemiBold)
}
