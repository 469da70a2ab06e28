/*
 * Renders the chat room's bottom input bar: an optional reply banner above a row that switches
 * between a text-entry mode and a voice-recording mode. Every piece of state lives in MutableState
 * holders owned by the caller, so the bar only reads and writes them and the caller's
 * recomposition reflects each change. Text goes straight to chatRepo.send with the current reply
 * id. Voice is recorded by MediaRecorder into a cache file, uploaded with uploadBytes, then sent
 * as an attachment. Video checks permissions and hands a FileProvider URI to the takeVideo
 * launcher. When a permission is missing, a retry closure is stored in pendingAction before
 * askCamera or askMic is launched.
 */
package ru.solririo.platform.ui.screens

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Message

/**
 * Bundles the screen's state holders, launchers, scope and repository access so the input bar can
 * be called like a composable through invoke(). It keeps no state of its own: recording, upload,
 * send and reply status all pass through the shared holders, so the screen sees the same values
 * the bar writes.
 */
internal class ChatRoomInputBarContent(
    private val replyTo: MutableState<Message?>,
    private val showAttachSheet: MutableState<Boolean>,
    private val uploading: MutableState<Boolean>,
    private val recording: MutableState<Boolean>,
    private val recordTick: MutableState<Int>,
    private val recordStart: MutableState<Long>,
    private val recorder: MutableState<android.media.MediaRecorder?>,
    private val recordFile: MutableState<File?>,
    private val scope: CoroutineScope,
    private val app: EkstraApp,
    private val chatId: Int,
    private val error: MutableState<String?>,
    private val input: MutableState<String>,
    private val messages: MutableState<List<Message>>,
    private val listState: LazyListState,
    private val ctx: android.content.Context,
    private val takeVideo: ManagedActivityResultLauncher<android.net.Uri, Boolean>,
    private val pendingVideoUri: MutableState<android.net.Uri?>,
    private val pendingVideoFile: MutableState<File?>,
    private val askCamera: ManagedActivityResultLauncher<String, Boolean>,
    private val askMic: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingAction: MutableState<(() -> Unit)?>,
    private val sending: MutableState<Boolean>,
) {
    /**
     * Called from composition. It reads recording, input, uploading, sending and replyTo, so a
     * change to any of them recomposes the bar into the matching mode.
     */
    @Composable
    operator fun invoke() {
        // imePadding and navigationBarsPadding lift the whole bar, banner included, above the
        // keyboard and the system navigation bar.
        Column(
            Modifier
                .fillMaxWidth()
                .imePadding()
                .navigationBarsPadding()
        ) {
            // Reply-banner — показывается над input когда reply активен
            replyTo.value?.let { rep ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Thin primary-coloured accent strip at the left edge of the reply banner.
                    Box(
                        Modifier
                            .width(3.dp)
                            .height(32.dp)
                            .background(MaterialTheme.colorScheme.primary),
                    )
                    Spacer(Modifier.width(8.dp))
                    Column(Modifier.weight(1f)) {
                        // Trimming removes the trailing space when the sender name is null, so the
                        // label reads just "Ответ" instead of ending in a blank.
                        Text(
                            ("Ответ " + (rep.effectiveSenderName ?: "")).trim(),
                             color = MaterialTheme.colorScheme.primary,
                             style = MaterialTheme.typography.labelSmall,
                             fontWeight = FontWeight.SemiBold,
                         )
                         // The preview falls back in steps: non-blank text first, then a label
                         // picked from the attachment's mime prefix, then an empty string. For
                         // example, text " " with mime "video/mp4" gives "🎬 Видео", and a null
                         // mime becomes "" and lands on "📎 Файл".
                         val preview = rep.text?.takeIf { it.isNotBlank() }
                             ?: rep.attachment?.let { a ->
                                 val m = a.mime.orEmpty()
                                 when {
                                     m.startsWith("image/") -> "📷 Фото"
                                     m.startsWith("video/") -> "🎬 Видео"
                                     m.startsWith("audio/") -> "🎙 Голосовое"
                                     else -> "📎 Файл"
                                 }
                             }
                             ?: ""
                         Text(preview,
                             maxLines = 1,
                             color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall)
                    }
                    // Clearing replyTo hides the banner, and the next text send then carries a
                    // null reply id.
                    IconButton(onClick = { replyTo.value = null }) {
                        Icon(Icons.Default.Close, "Отменить ответ")
                    }
                }
            }
            // Main row. The attach button is disabled while an upload or a recording is in
            // progress; the rest of the row depends on recording.value.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
            // Слева — кнопка «Прикрепить», открывает bottom-sheet.
            IconButton(
                enabled = !uploading.value && !recording.value,
                onClick = {
                    showAttachSheet.value = true
                },
            ) {
                Icon(Icons.Default.AttachFile, "Прикрепить")
            }
            // Recording mode replaces the text field with cancel, timer and send-voice controls.
            if (recording.value) {
                // Таймер записи в формате m:ss; чтение recordTick
                // перерисовывает его на каждом тике.
                recordTick.value
                // Elapsed time comes from the wall clock against recordStart, not from the tick
                // count, so a missed tick does not skew the timer. For example, 75 000 ms gives
                // elapsedSec 75, mm 1 and ss 15.
                val elapsedSec = ((System.currentTimeMillis() - recordStart.value) / 1000).toInt()
                val mm = elapsedSec / 60
                val ss = elapsedSec % 60

                // Pulse-анимация красной точки.
                val pulse = rememberInfiniteTransition(label = "rec")
                // Alpha eases from 0.4 to 1 over 700 ms and back again, repeating for as long as
                // recording mode stays in composition.
                val pulseAlpha by pulse.animateFloat(
                    initialValue = 0.4f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(700),
                        repeatMode = RepeatMode.Reverse,
                    ),
                    label = "pulse",
                )

                // Cancelling discards the recording: the recorder is stopped and released and the
                // file is deleted without uploading.
                IconButton(
                    onClick = {
                        recording.value = false
                        try { recorder.value?.stop() } catch (_: Exception) {}
                        recorder.value?.release()
                        recorder.value = null
                        runCatching { recordFile.value?.delete() }
                        recordFile.value = null
                    },
                ) {
                    Icon(Icons.Default.Close, "Отменить запись")
                }

                // weight(1f) lets the dot, timer and hint take all the width left between the
                // cancel and send buttons.
                Row(
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A 10 dp red circle whose opacity follows pulseAlpha through graphicsLayer.
                    Box(
                        Modifier
                            .size(10.dp)
                            .graphicsLayer(alpha = pulseAlpha)
                            .background(Color(0xFFEF4444), CircleShape),
                    )
                    Spacer(Modifier.width(8.dp))
                    // %02d zero-pads the seconds, so 65 seconds shows as "1:05".
                    Text(
                        "%d:%02d".format(mm, ss),
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.weight(1f))
                    Text(
                        "← смахни для отмены",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }

                // The file reference is captured before recordFile is cleared, because the upload
                // coroutine runs after the holders are reset. Any exception from stop() is
                // swallowed, and release() still runs afterwards. A null or zero-length file skips
                // the upload.
                FilledIconButton(
                    onClick = {
                        recording.value = false
                        val stoppedFile = recordFile.value
                        try { recorder.value?.stop() } catch (_: Exception) {}
                        recorder.value?.release()
                        recorder.value = null
                        recordFile.value = null
                        if (stoppedFile != null && stoppedFile.length() > 0) {
                            // While uploading is true, the attach, video and mic buttons are
                            // disabled.
                            scope.launch {
                                uploading.value = true
                                try {
                                    // The whole recording is read into memory. getOrThrow turns a
                                    // failed Result into an exception, which the catch below
                                    // handles, so a failed upload skips the send.
                                    val up = app.chatRepo.uploadBytes(
                                        chatId, stoppedFile.readBytes(), "voice.mp3", "audio/mpeg",
                                    ).getOrThrow()
                                    // Sent with empty text and the upload's pendingId as the
                                    // attachment. No reply id is passed, so replyTo is left
                                    // unchanged.
                                    messages.value += app.chatRepo.send(chatId, "", attachmentId = up.pendingId).getOrThrow()
                                } catch (e: Exception) {
                                    // A failed upload or send is shown through the shared error
                                    // holder. The message may be null.
                                    error.value = e.message
                                } finally {
                                    uploading.value = false
                                    // The recording is deleted in finally, so the cache copy goes
                                    // away after a successful send or a failed upload alike.
                                    runCatching { stoppedFile.delete() }
                                }
                            }
                        }
                    },
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, "Отправить голосовое")
                }
            } else {
            // Text mode: the field takes the remaining width and keeps its contents in input,
            // which the send branch reads.
            OutlinedTextField(
                value = input.value,
                onValueChange = { input.value = it },
                modifier = Modifier
                    .weight(1f)
                    .onFocusChanged { state ->
                        // При фокусе поля прокручиваем список
                        // к самому новому сообщению.
                        if (state.isFocused && messages.value.isNotEmpty()) {
                            // The scroll target comes from layoutInfo.totalItemsCount rather than
                            // messages.size, because the rendered list holds more rows than the
                            // message list.
                            scope.launch {
                                kotlinx.coroutines.delay(120)
                                // Guarded by isNotEmpty above, so the index is never -1. The list
                                // also holds the separators, so its last row is the newest message.
                                listState.animateScrollToItem(listState.layoutInfo.totalItemsCount - 1)
                            }
                        }
                    },
                placeholder = { Text("Сообщение") },
                maxLines = 4,
            )
            // The buttons after the field switch on whether the input is blank.
            Spacer(Modifier.width(4.dp))
            // Когда поле пустое — кнопки видео и голосового,
            // иначе — кнопка отправки текста.
            if (input.value.isBlank()) {
                // Disabled during an upload, so no new capture can start while a voice file is
                // still being sent.
                IconButton(
                    enabled = !uploading.value,
                    onClick = {
                        // Видео: нужны камера и микрофон, затем системная съёмка
                        // в файл из кэша.
                        fun proceedVideo() {
                            // proceedVideo is a local function so pendingAction can capture it and
                            // re-enter it after a grant. The camera is checked before the
                            // microphone, so granting only the camera leads to a second pass that
                            // asks for the microphone.
                            val cameraGranted = androidx.core.content.ContextCompat.checkSelfPermission(
                                ctx, Manifest.permission.CAMERA,
                            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
                            if (!cameraGranted) {
                                pendingAction.value = { proceedVideo() }
                                askCamera.launch(Manifest.permission.CAMERA)
                                return
                            }
                            val micGranted = androidx.core.content.ContextCompat.checkSelfPermission(
                                ctx, Manifest.permission.RECORD_AUDIO,
                            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
                            if (!micGranted) {
                                pendingAction.value = { proceedVideo() }
                                askMic.launch(Manifest.permission.RECORD_AUDIO)
                                return
                            }
                            // The millisecond timestamp gives each capture its own cache file
                            // name.
                            val out = java.io.File(
                                ctx.cacheDir,
                                "video-${System.currentTimeMillis()}.mp4",
                            )
                            // The authority must match the FileProvider declared for
                            // "<package>.fileprovider". getUriForFile throws
                            // IllegalArgumentException when the cache path is not covered by that
                            // provider's configured paths.
                            val uri = androidx.core.content.FileProvider.getUriForFile(
                                ctx, "${ctx.packageName}.fileprovider", out,
                            )
                            // File and URI are stored before launching, so whoever handles the
                            // takeVideo result can find the output.
                            pendingVideoFile.value = out
                            pendingVideoUri.value = uri
                            takeVideo.launch(uri)
                        }
                        proceedVideo()
                    },
                ) {
                    Icon(Icons.Default.Videocam, "Записать видео")
                }
                // The mic button starts recording; stopping, sending and cancelling are handled by
                // the recording-mode buttons.
                FilledIconButton(
                    enabled = !uploading.value,
                    onClick = {
                        // Голосовое сообщение: запрашиваем микрофон и
                        // стартуем запись; остановка и отправка — кнопками
                        // режима записи.
                        fun proceedMic() {
                            // Like proceedVideo, this is re-run through pendingAction once the
                            // microphone permission comes back.
                            val granted = androidx.core.content.ContextCompat.checkSelfPermission(
                                ctx, Manifest.permission.RECORD_AUDIO,
                            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
                            if (!granted) {
                                pendingAction.value = { proceedMic() }
                                askMic.launch(Manifest.permission.RECORD_AUDIO)
                                return
                            }
                            // Checking recording first means a repeated call cannot create a
                            // second MediaRecorder over the active one.
                            if (!recording.value) {
                                val out = java.io.File(
                                    ctx.cacheDir,
                                    "voice-${System.currentTimeMillis()}.mp3",
                                )
                                // From API 31 on, the context-taking constructor is used. Older
                                // releases need the deprecated no-argument one, so the deprecation
                                // warning is suppressed.
                                val rec = @Suppress("DEPRECATION")
                                if (android.os.Build.VERSION.SDK_INT >=
                                    android.os.Build.VERSION_CODES.S
                                ) {
                                    android.media.MediaRecorder(ctx)
                                } else {
                                    android.media.MediaRecorder()
                                }
                                // MediaRecorder requires this order: audio source, then output
                                // format, then encoder, then output file, all before prepare().
                                rec.setAudioSource(android.media.MediaRecorder.AudioSource.MIC)
                                rec.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4)
                                rec.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC)
                                rec.setOutputFile(out.absolutePath)
                                // The shared state is set only after start() succeeds. On failure,
                                // recording stays false, no recorder is stored, and the local
                                // instance is released.
                                try {
                                    rec.prepare()
                                    rec.start()
                                    recorder.value = rec
                                    recordFile.value = out
                                    recordStart.value = System.currentTimeMillis()
                                    recording.value = true
                                } catch (e: Exception) {
                                    error.value = "Не удалось начать запись: ${e.message}"
                                    runCatching { rec.release() }
                                }
                            }
                        }
                        proceedMic()
                    },
                ) {
                    Icon(Icons.Default.Mic, "Записать голосовое")
                }
            } else {
                // Enabled only when input is non-blank and no send is in flight, so a double tap
                // cannot send the same text twice.
                FilledIconButton(
                    enabled = !sending.value && input.value.isNotBlank(),
                    onClick = {
                        val text = input.value.trim()
                        scope.launch {
                            sending.value = true
                            try {
                                // The trimmed text snapshot and the current reply id are sent.
                                // Input and reply are cleared only on success, so a failed send
                                // leaves the text in the field to try again.
                                messages.value += app.chatRepo.send(chatId, text, replyTo.value?.id).getOrThrow()
                                input.value = ""
                                replyTo.value = null
                            } catch (e: Exception) {
                                error.value = e.message
                            } finally {
                                // Reset in finally, so the button is enabled again after a success
                                // or a failure.
                                sending.value = false
                            }
                        }
                    },
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, "Отправить")
                }
            }
            }
        }
        }
    }
}
