package ru.solririo.platform.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Message
import ru.solririo.platform.data.model.UploadResponse

// State of the chat room, read and written through these helpers.
internal fun input(state: MutableState<String>): String = state.value
internal fun setInput(state: MutableState<String>, value: String) { state.value = value }
internal fun sending(state: MutableState<Boolean>): Boolean = state.value
internal fun setSending(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun replyTo(state: MutableState<Message?>): Message? = state.value
internal fun setReplyTo(state: MutableState<Message?>, value: Message?) { state.value = value }
internal fun setError(state: MutableState<String?>, value: String?) { state.value = value }
internal fun messages(state: MutableState<List<Message>>): List<Message> = state.value

internal fun exitSelection(selectionMode: MutableState<Boolean>, selectedIds: MutableState<Set<Int>>) {
    selectionMode.value = false
    selectedIds.value = emptySet()
}

internal fun refreshPinned(scope: CoroutineScope, app: EkstraApp, chatId: Int, pinnedList: MutableState<List<Message>>) {
    scope.launch { app.chatRepo.pinned(chatId).onSuccess { pinnedList.value = it } }
}

/** Tap in selection mode: toggles the message; unselecting the last one leaves selection mode. */
internal class ToggleSelection(
    private val item: FeedItem.Msg,
    private val selectedIds: MutableState<Set<Int>>,
    private val selectionMode: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val id = item.m.id
        selectedIds.value = if (id in selectedIds.value) selectedIds.value - id else selectedIds.value + id
        if (selectedIds.value.isEmpty()) selectionMode.value = false
    }
}

/** Long press: enters selection mode with this message selected. */
internal class LongPressSelect(
    private val item: FeedItem.Msg,
    private val selectionMode: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        selectionMode.value = true
        selectedIds.value = selectedIds.value + item.m.id
    }
}

/** Opens the full-screen viewer on the given image url. */
internal class OpenGallery(private val galleryStart: MutableState<String?>) : (String) -> Unit {
    override fun invoke(url: String) { galleryStart.value = url }
}

internal class SetReplyTo(private val item: FeedItem.Msg, private val replyTo: MutableState<Message?>) : () -> Unit {
    override fun invoke() { setReplyTo(replyTo, item.m) }
}

internal class CopyText(private val item: FeedItem.Msg, private val clipboard: ClipboardManager) : () -> Unit {
    override fun invoke() { clipboard.setText(AnnotatedString(item.m.text.orEmpty())) }
}

/** Pins one message, then reloads the pinned list whatever the result (as UnpinMessageAction). */
internal class PinMessageAction(
    private val scope: CoroutineScope,
    private val app: EkstraApp,
    private val chatId: Int,
    private val item: FeedItem.Msg,
    private val pinnedList: MutableState<List<Message>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            app.chatRepo.pin(chatId, item.m.id)
            refreshPinned(scope, app, chatId, pinnedList)
        }
    }
}

/**
 * Uploads through [upload], then sends the upload as an attachment message, added to [messages] when given;
 * a failure shows in [error].
 */
internal fun sendAttachment(
    scope: CoroutineScope,
    app: EkstraApp,
    chatId: Int,
    uploading: MutableState<Boolean>,
    error: MutableState<String?>,
    messages: MutableState<List<Message>>? = null,
    upload: suspend () -> UploadResponse,
) {
    scope.launch {
        uploading.value = true
        runCatching { app.chatRepo.send(chatId, "", attachmentId = upload().pendingId).getOrThrow() }
            .onSuccess { m -> messages?.let { it.value += m } }
            .onFailure { setError(error, it.localizedMessage) }
        uploading.value = false
    }
}

/** Uploads a picked content uri under its display name (else its last path segment) and type. */
internal suspend fun uploadUri(ctx: Context, app: EkstraApp, chatId: Int, uri: Uri): UploadResponse {
    val cr = ctx.contentResolver
    val name = runCatching {
        cr.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
    }.getOrNull() ?: uri.lastPathSegment ?: "file"
    val bytes = withContext(Dispatchers.IO) { cr.openInputStream(uri)!!.use { it.readBytes() } }
    return app.chatRepo.uploadBytes(chatId, bytes, name, cr.getType(uri) ?: "application/octet-stream").getOrThrow()
}

private fun granted(ctx: Context, permission: String) =
    ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED

/** Runs [block] when the microphone is granted; else asks for it and leaves [block] to the permission callback. */
internal fun ensureMic(
    ctx: Context,
    askMic: ManagedActivityResultLauncher<String, Boolean>,
    pendingAction: MutableState<(() -> Unit)?>,
    block: () -> Unit,
) {
    if (granted(ctx, Manifest.permission.RECORD_AUDIO)) block()
    else {
        pendingAction.value = block
        askMic.launch(Manifest.permission.RECORD_AUDIO)
    }
}

/** Camera first, then microphone, one request per pass; the permission callback runs the check again. */
internal fun ensureCameraAndMic(
    ctx: Context,
    askCamera: ManagedActivityResultLauncher<String, Boolean>,
    askMic: ManagedActivityResultLauncher<String, Boolean>,
    pendingAction: MutableState<(() -> Unit)?>,
    launchVideo: () -> Unit,
) {
    if (granted(ctx, Manifest.permission.CAMERA)) ensureMic(ctx, askMic, pendingAction, launchVideo)
    else {
        pendingAction.value = { ensureCameraAndMic(ctx, askCamera, askMic, pendingAction, launchVideo) }
        askCamera.launch(Manifest.permission.CAMERA)
    }
}

/** Starts the system video capture into a cache file shared through the app's FileProvider. */
internal fun launchVideoCircle(
    ctx: Context,
    takeVideo: ManagedActivityResultLauncher<Uri, Boolean>,
    pendingVideoUri: MutableState<Uri?>,
    pendingVideoFile: MutableState<File?>,
) {
    val out = File(ctx.cacheDir, "video-${System.currentTimeMillis()}.mp4")
    val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", out)
    pendingVideoFile.value = out
    pendingVideoUri.value = uri
    takeVideo.launch(uri)
}

/** Starts a voice recording into the cache; the states are set only once the recorder runs. */
internal fun startRecording(
    context: Context,
    errorState: MutableState<String?>,
    recorderState: MutableState<MediaRecorder?>,
    recordFileState: MutableState<File?>,
    recordStartState: MutableState<Long>,
    recordingState: MutableState<Boolean>,
) {
    if (recordingState.value) return
    val out = File(context.cacheDir, "voice-${System.currentTimeMillis()}.m4a")
    @Suppress("DEPRECATION")
    val rec = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
    try {
        rec.setAudioSource(MediaRecorder.AudioSource.MIC)
        rec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        rec.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        rec.setOutputFile(out.absolutePath)
        rec.prepare()
        rec.start()
        recorderState.value = rec
        recordFileState.value = out
        recordStartState.value = System.currentTimeMillis()
        recordingState.value = true
    } catch (e: Exception) {
        errorState.value = "Не удалось начать запись: ${e.message}"
        runCatching { rec.release() }
    }
}

/** Stops the recorder; with [send] a non-empty recording is uploaded and sent as a voice message, else dropped. */
internal fun stopRecording(
    recorder: MutableState<MediaRecorder?>,
    recordFile: MutableState<File?>,
    recording: MutableState<Boolean>,
    scope: CoroutineScope,
    app: EkstraApp,
    chatId: Int,
    uploading: MutableState<Boolean>,
    error: MutableState<String?>,
    send: Boolean,
) {
    recording.value = false
    val file = recordFile.value
    runCatching { recorder.value?.stop() }
    recorder.value?.release()
    recorder.value = null
    recordFile.value = null
    if (file == null) return
    if (send && file.length() > 0) sendAttachment(scope, app, chatId, uploading, error) {
        app.chatRepo.upload(chatId, file, "audio/mp4").also { file.delete() }.getOrThrow()
    } else file.delete()
}
