/*
 * Turns each visible department into a menu item that shows its name, or a dash when the name is
 * null, and selects that department when clicked.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.Department

@Composable
internal fun DeptMenuContent(
    visDepts: List<Department>,
    deptId: MutableState<Int?>,
    userId: MutableState<Int?>,
    deptMenu: MutableState<Boolean>,
) {
    visDepts.forEach { d ->
        DropdownMenuItem(
            text = { Text(d.name ?: "—") },
            onClick = {
                deptId.value = d.id
                userId.value = null
                deptMenu.value = false
            },
        )
    }
}
