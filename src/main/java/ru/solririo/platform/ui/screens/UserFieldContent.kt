/*
 * Draws the assignee picker inside an exposed dropdown box. A read-only field shows userName and
 * anchors a menu whose open state is held in userMenu. The items come from filteredUsers.
 * Selecting an item writes userId and closes the menu, while dismissing only closes it.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import ru.solririo.platform.data.model.User

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.UserFieldContent(
    userName: String,
    userMenu: MutableState<Boolean>,
    filteredUsers: List<User>,
    userId: MutableState<Int?>,
) {
    OutlinedTextField(
        value = userName,
        onValueChange = {},
        modifier = Modifier
            .fillMaxWidth()
            .menuAnchor(),
        readOnly = true,
        label = { Text("Исполнитель") },
        trailingIcon = { UserTrailingIcon(userMenu = userMenu) },
    )

    // CloseUserMenu builds a fresh callback on every recomposition, and dismissing never touches
    // userId.
    ExposedDropdownMenu(
        expanded = userMenu.value,
        onDismissRequest = CloseUserMenu(userMenu),
    ) {
        UserMenuContent(filteredUsers = filteredUsers, userId = userId, userMenu = userMenu)
    }
}
