/*
 * Draws the standard dropdown arrow for the user field, matching whether userMenu is open.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun UserTrailingIcon(userMenu: MutableState<Boolean>) {
    // Reading userMenu.value here makes the arrow redraw whenever the menu opens or closes.
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = userMenu.value)
}
