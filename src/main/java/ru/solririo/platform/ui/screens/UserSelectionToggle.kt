package ru.solririo.platform.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import ru.solririo.platform.data.model.ChatUser

/**
 * Колбэк переключения чекбокса — добавляет/удаляет пользователя из списка выбранных.
 */
internal class UserSelectionToggle(
    private val selected: SnapshotStateList<Int>,
    private val user: ChatUser,
) : (Boolean) -> Unit {
    /**
     * Adds the id when the new checkbox value is true and removes it when false.
     */
    override fun invoke(v: Boolean) {
        if (v) {
            // The contains check keeps each id in the list at most once, even if true arrives
            // twice.
            if (!selected.contains(user.id)) selected.add(user.id)
        } else {
            selected.remove(user.id)
        }
    }
}
