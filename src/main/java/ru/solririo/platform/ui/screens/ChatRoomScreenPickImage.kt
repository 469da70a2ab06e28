/*
 * A click action for the attachment sheet that hides the sheet, then opens the system visual media
 * picker.
 */
package ru.solririo.platform.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

// Закрывает меню вложений и открывает выбор изображения
internal class ChatRoomScreenPickImage(private val pickImage: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>, private val showAttachSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAttachSheet.value = false
        // ImageOnly limits the request to images; the picked Uri, or null on cancel, goes to the
        // launcher's callback.
        pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
