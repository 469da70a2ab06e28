/*
 * A no-argument callback that hands ensureMic the context, the askMic launcher and the
 * pending-action slot, together with a lambda that calls startRecording on the recorder, file,
 * start-time, recording and error states. The lambda is not run here directly; whether and when it
 * runs is left to ensureMic, which also receives pendingActionState, a slot that can hold a
 * deferred action.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import android.media.MediaRecorder
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import java.io.File

private class EnsureMicAction(
    private val context: Context,
    private val errorState: MutableState<String?>,
    private val recorderState: MutableState<MediaRecorder?>,
    private val recordFileState: MutableState<File?>,
    private val recordStartState: MutableState<Long>,
    private val recordingState: MutableState<Boolean>,
    private val askMic: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingActionState: MutableState<(() -> Unit)?>
) : () -> Unit {
    override fun invoke() {
        ensureMic(context, askMic, pendingActionState) {
            startRecording(
                context = context,
                errorState = errorState,
                recorderState = recorderState,
                recordFileState = recordFileState,
                recordStartState = recordStartState,
                recordingState = recordingState
            )
        }
    }
}
