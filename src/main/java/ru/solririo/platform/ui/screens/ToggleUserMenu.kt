package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

// Flips the menu state; the value requested by the box is ignored.
internal fun ToggleUserMenu(userMenu: MutableState<Boolean>): (Boolean) -> Unit = {
    userMenu.value = !userMenu.value
}
