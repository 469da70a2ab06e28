/*
 * Turns a per-user content-type function into a lookup by position in items.
 */
package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.ChatUser

internal class ItemContentTypeAt(
    private val contentType: (ChatUser) -> Any?,
    private val items: List<ChatUser>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
