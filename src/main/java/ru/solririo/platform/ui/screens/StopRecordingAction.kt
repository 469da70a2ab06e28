/*
 * Wraps a call to stopRecording in a () -> Unit callback. It keeps the MutableState holders
 * themselves, not their values, so each call reads and updates the caller's current recorder,
 * file, recording, uploading and error state.
 */
package ru.solririo.platform.ui.screens

import android.media.MediaRecorder
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ru.solririo.platform.EkstraApp
import java.io.File

internal class StopRecordingAction(
    private val recorder: MutableState<MediaRecorder?>,
    private val recordFile: MutableState<File?>,
    private val recording: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val app: EkstraApp,
    private val chatId: Int,
    private val uploading: MutableState<Boolean>,
    private val error: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        // The trailing argument is always false for calls made through this class.
        stopRecording(
            recorder,
            recordFile,
            recording,
            scope,
            app,
            chatId,
            uploading,
            error,
            false
        )
    }
}
