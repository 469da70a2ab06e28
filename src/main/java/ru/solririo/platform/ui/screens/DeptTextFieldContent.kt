/*
 * Draws the department picker inside an exposed dropdown box. A read-only text field shows
 * deptName and anchors a menu whose open state is held in deptMenu. Typing is ignored, so the
 * department can only change through the menu items. Picking an item updates deptId, resets userId
 * and closes the menu.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import ru.solririo.platform.data.model.Department

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.DeptTextFieldContent(
    deptName: String,
    deptMenu: MutableState<Boolean>,
    visDepts: List<Department>,
    deptId: MutableState<Int?>,
    userId: MutableState<Int?>,
) {
    // menuAnchor marks this field as the element the dropdown attaches to, and the trailing arrow
    // follows deptMenu.
    OutlinedTextField(
        value = deptName,
        onValueChange = {},
        modifier = Modifier
            .fillMaxWidth()
            .menuAnchor(),
        readOnly = true,
        label = { Text("Отдел") },
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = deptMenu.value) },
    )
    // Dismissing only closes the menu and leaves deptId and userId unchanged.
    ExposedDropdownMenu(
        expanded = deptMenu.value,
        onDismissRequest = { deptMenu.value = false },
    ) {
        DeptMenuContent(
            visDepts = visDepts,
            deptId = deptId,
            userId = userId,
            deptMenu = deptMenu,
        )
    }
}
