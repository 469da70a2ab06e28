package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.Message

// Сортирует выбранные сообщения по возрастанию id
class ChatRoomScreenSelectedMessageComparator : Comparator<Message> {
    /**
     * Same ordering as ChatRoomScreenMessageIdComparator, so copied lines follow ascending id.
     */
    override fun compare(a: Message, b: Message): Int = compareValues(a.id, b.id)
}
