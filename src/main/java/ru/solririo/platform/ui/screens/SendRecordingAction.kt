/*
 * A no-argument callback that calls stopRecording with the recorder, file and recording states,
 * plus the scope, app, chatId, uploading and error states, and true as the final argument.
 */
package ru.solririo.platform.ui.screens

import android.media.MediaRecorder
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import ru.solririo.platform.EkstraApp

private class SendRecordingAction(
    private val recorderState: MutableState<MediaRecorder?>,
    private val recordFileState: MutableState<File?>,
    private val recordingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val app: EkstraApp,
    private val chatId: Int,
    private val uploadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        stopRecording(recorderState, recordFileState, recordingState, scope, app, chatId, uploadingState, errorState, true)
    }
}
