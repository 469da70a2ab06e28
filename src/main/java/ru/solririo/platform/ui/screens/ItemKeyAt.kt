/*
 * Maps a list position to the key computed for that user.
 */
package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.ChatUser

internal class ItemKeyAt(
    private val key: (ChatUser) -> Any?,
    private val items: List<ChatUser>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
