/*
 * A no-argument callback that gives ensureCameraAndMic both permission launchers and the
 * pending-action slot, along with a lambda that runs launchVideoCircle.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import java.io.File

private class RecordVideoAction(
    private val context: Context,
    private val takeVideo: ManagedActivityResultLauncher<Uri, Boolean>,
    private val pendingVideoUriState: MutableState<Uri?>,
    private val pendingVideoFileState: MutableState<File?>,
    private val askCamera: ManagedActivityResultLauncher<String, Boolean>,
    private val askMic: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingActionState: MutableState<(() -> Unit)?>
) : () -> Unit {
    override fun invoke() {
        ensureCameraAndMic(context, askCamera, askMic, pendingActionState) {
            // launchVideoCircle receives the takeVideo launcher, whose result is a Boolean, and
            // the pending Uri and File states it can fill for the capture.
            launchVideoCircle(context, takeVideo, pendingVideoUriState, pendingVideoFileState)
        }
    }
}
