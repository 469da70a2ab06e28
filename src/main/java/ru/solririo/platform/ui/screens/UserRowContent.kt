/*
 * Builds one card of the staff list from the user at the given index. UsersListContent passes the
 * same filtered list together with the lazy list's index.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.solririo.platform.data.model.User

// One user row: name, then position and department.
internal class UserRowContent(
    private val users: List<User>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope, index: Int) {
        val user = users[index]
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(12.dp)) {
                // The title falls back from full name to username to #id. For example, a user with
                // no names and id 7 shows #7.
                Text(user.fullName ?: user.username ?: "#${user.id}", fontWeight = FontWeight.SemiBold)
                // The second line appears only when a position or a department is present. With
                // both present it reads position · department.
                listOfNotNull(user.position, user.departmentName).takeIf { it.isNotEmpty() }?.let {
                    Text(it.joinToString(" · "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
