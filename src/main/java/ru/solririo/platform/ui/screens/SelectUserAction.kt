/*
 * Returns a click callback that stores the chosen user's id and then closes the user menu.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.User

internal fun SelectUserAction(
    user: User,
    userId: MutableState<Int?>,
    userMenu: MutableState<Boolean>,
): () -> Unit = {
    userId.value = user.id
    userMenu.value = false
}
