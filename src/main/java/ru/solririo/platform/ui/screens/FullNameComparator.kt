/*
 * Orders chat users by full name, treating a missing name as empty so it sorts first.
 */
package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.ChatUser

internal class FullNameComparator : Comparator<ChatUser> {
    override fun compare(a: ChatUser, b: ChatUser): Int {
        val af = (a.fullName ?: "")
        val bf = (b.fullName ?: "")
        return compareValues(af, bf)
    }
}
