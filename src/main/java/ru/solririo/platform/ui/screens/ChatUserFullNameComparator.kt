package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.ChatUser

/**
 * Comparator, сортирующий пользователей по полному имени (fullName).
 */
internal class ChatUserFullNameComparator : Comparator<ChatUser> {
    /**
     * Null names compare as empty strings, so unnamed users sort first.
     */
    override fun compare(a: ChatUser, b: ChatUser): Int =
        compareValues(a.fullName ?: "", b.fullName ?: "")
}
