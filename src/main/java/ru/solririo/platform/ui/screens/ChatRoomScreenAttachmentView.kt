package ru.solririo.platform.ui.screens

// Обработчик по умолчанию из AttachmentView: ничего не делает
internal object ChatRoomScreenAttachmentView : (String) -> Unit { override fun invoke(value: String) {} }
