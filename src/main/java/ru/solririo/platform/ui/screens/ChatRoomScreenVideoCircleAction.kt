/*
 * Builds the video-circle attachment action: it hides the attachment sheet, then passes a new
 * ChatRoomScreenLaunchVideoCircle to ensureCameraAndMic along with both permission launchers and
 * the shared pendingAction state. The launch step is rebuilt on each invoke from the same captured
 * states, so the pending Uri and File it fills are shared.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import java.io.File

// Закрывает меню вложений и после получения разрешений на камеру и микрофон запускает запись видеокружка
internal class ChatRoomScreenVideoCircleAction(private val showAttachSheet: MutableState<Boolean>, private val ctx: Context, private val takeVideo: ManagedActivityResultLauncher<Uri, Boolean>, private val pendingVideoUri: MutableState<Uri?>, private val pendingVideoFile: MutableState<File?>, private val askCamera: ManagedActivityResultLauncher<String, Boolean>, private val askMic: ManagedActivityResultLauncher<String, Boolean>, private val pendingAction: MutableState<(() -> Unit)?>) : () -> Unit {
    override fun invoke() {
        // The sheet is hidden before ensureCameraAndMic runs.
        showAttachSheet.value = false
        // The launch step is passed in rather than called here, so starting the recording is left
        // to ensureCameraAndMic.
        ensureCameraAndMic(
            ctx = ctx,
            askCamera = askCamera,
            askMic = askMic,
            pendingAction = pendingAction,
            launchVideo = ChatRoomScreenLaunchVideoCircle(
                ctx = ctx,
                takeVideo = takeVideo,
                pendingVideoUri = pendingVideoUri,
                pendingVideoFile = pendingVideoFile
            )
        )
    }
}
