/*
 * Compares two messages by id, so ids 3 and 7 compare negative.
 */
package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.Message

// Сортирует сообщения по возрастанию id
class ChatRoomScreenMessageIdComparator : Comparator<Message> {
    override fun compare(a: Message, b: Message): Int = compareValues(a.id, b.id)
}
