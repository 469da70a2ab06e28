/*
 * Acts as a click callback that flips the user's id in the selected list, using the checked value
 * captured at construction.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import ru.solririo.platform.data.model.ChatUser

/**
 * Переключение выбора пользователя по нажатию.
 */
internal class ToggleUserSelection(
    private val checked: Boolean,
    private val selected: SnapshotStateList<Int>,
    private val user: ChatUser,
) : () -> Unit {
    override fun invoke() {
        if (checked) {
            // remove drops only the first matching id.
            selected.remove(user.id)
        } else {
            selected.add(user.id)
        }
    }
}
