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

// Закрывает меню вложений и открывает выбор видео
internal class ChatRoomScreenPickVideo(private val pickVideo: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>, private val showAttachSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAttachSheet.value = false
        // VideoOnly limits the request to videos; the picked Uri, or null on cancel, goes to the
        // launcher's callback.
        pickVideo.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }
}
