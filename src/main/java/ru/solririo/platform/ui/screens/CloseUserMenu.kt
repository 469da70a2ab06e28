/*
 * Returns a callback that closes the user menu by clearing its flag.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

internal fun CloseUserMenu(userMenu: MutableState<Boolean>): () -> Unit = {
    userMenu.value = false
}
