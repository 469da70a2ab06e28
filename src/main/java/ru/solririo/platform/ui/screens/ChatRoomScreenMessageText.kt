/*
 * Formats one message as a copy line; a null sender name becomes empty, giving ": hello".
 */
package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.Message

// Строка сообщения для копирования: «отправитель: текст»
internal object ChatRoomScreenMessageText : (Message) -> CharSequence { override fun invoke(message: Message): CharSequence {
    return "${message.effectiveSenderName ?: ""}: ${message.text}"
} }
