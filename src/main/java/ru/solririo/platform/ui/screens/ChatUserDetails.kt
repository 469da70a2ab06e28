package ru.solririo.platform.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ru.solririo.platform.data.model.ChatUser

/**
 * Вторичная строка под именем — должность и подразделение.
 * Не отображается, если у пользователя не заданы эти поля.
 */
@Composable
internal fun ChatUserDetails(u: ChatUser) {
    // Null fields are dropped before joining, so position "Lead" with no department gives just
    // "Lead".
    val sub = listOfNotNull(u.position, u.departmentName).joinToString(" · ")
    if (sub.isNotBlank()) {
        Text(
            sub,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
