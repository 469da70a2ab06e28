/*
 * A click action that hides the attachment sheet, then starts the file picker.
 */
package ru.solririo.platform.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

// Закрывает меню вложений и открывает выбор файла любого типа
internal class ChatRoomScreenPickFile(private val pickFile: ManagedActivityResultLauncher<String, Uri?>, private val showAttachSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAttachSheet.value = false
        pickFile.launch("*/*")
    }
}
