/*
 * Builds the chat room screen. All its state lives in remembered MutableStates, which are handed
 * to helper composables and action objects for the top bar, input bar, feed and attach sheet. On
 * entry it reads the unread count, marks the chat read, and fetches the user's id and the pinned
 * messages. Messages reload whenever an upload ends or the pinned list changes. feedOf turns the
 * sorted messages into rows with day and unread separators, and the list jumps to the last row
 * whenever the row count changes. Attachments come from system pickers or video capture;
 * permission requests are chained through pendingAction.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.delay
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Message

// ============================================================
// Chat room: feed with date/unread separators, pinned banner, input bar, attach sheet, image viewer
// ============================================================
@Composable
fun ChatRoomScreen(roomId: Int, roomName: String, onBack: () -> Unit, onProfile: () -> Unit) {
    val ctx = LocalContext.current
    val app = ctx.applicationContext as EkstraApp
    val chatId = roomId
    // The scope is tied to this screen's composition, so coroutines started through it are
    // cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val listState = rememberLazyListState()
    val messages = remember { mutableStateOf<List<Message>>(emptyList()) }
    val pinned = remember { mutableStateOf<List<Message>>(emptyList()) }
    // Stays null until the profile call in the entry effect returns, and stays null if that call
    // fails.
    val myId = remember { mutableStateOf<Int?>(null) }
    // The count is captured once on entry, before markRead, and stays fixed for the visit; feedOf
    // uses it to place the unread separator.
    val unread = remember { mutableStateOf(0) }
    val input = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val sending = remember { mutableStateOf(false) }
    val uploading = remember { mutableStateOf(false) }
    val replyTo = remember { mutableStateOf<Message?>(null) }
    val selectionMode = remember { mutableStateOf(false) }
    val selectedIds = remember { mutableStateOf<Set<Int>>(emptySet()) }
    // A non-null URL opens the full-screen viewer at the end of this function, and closing the
    // viewer sets it back to null.
    val galleryStart = remember { mutableStateOf<String?>(null) }
    val showAttachSheet = remember { mutableStateOf(false) }
    val recording = remember { mutableStateOf(false) }
    // Incremented about once a second by the effect below while recording is true; nothing in this
    // function resets it.
    val recordTick = remember { mutableStateOf(0) }
    val recordStart = remember { mutableStateOf(0L) }
    val recorder = remember { mutableStateOf<MediaRecorder?>(null) }
    val recordFile = remember { mutableStateOf<File?>(null) }
    // The capture callback uploads pendingVideoFile; these two states are filled by the action
    // objects that receive them.
    val pendingVideoUri = remember { mutableStateOf<Uri?>(null) }
    val pendingVideoFile = remember { mutableStateOf<File?>(null) }
    // Holds the step waiting for a permission result; both permission launchers share this single
    // slot.
    val pendingAction = remember { mutableStateOf<(() -> Unit)?>(null) }

    // A picked image, video or file is uploaded and then sent as an attachment message.
    val onPicked: (Uri?) -> Unit = { uri ->
        if (uri != null) sendAttachment(scope, app, chatId, uploading, error, messages) { uploadUri(ctx, app, chatId, uri) }
    }
    // The image and video pickers use the same contract type as separate launchers; the media
    // filter for each is chosen where it is launched.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia(), onPicked)
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia(), onPicked)
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), onPicked)
    // CaptureVideo reports only success or failure, so the file comes from pendingVideoFile and is
    // uploaded as video/mp4. getOrThrow turns a failed upload into an exception inside the upload
    // block.
    val takeVideo = rememberLauncherForActivityResult(ActivityResultContracts.CaptureVideo()) { ok ->
        val f = pendingVideoFile.value
        if (ok && f != null) sendAttachment(scope, app, chatId, uploading, error, messages) { app.chatRepo.upload(chatId, f, "video/mp4").getOrThrow() }
    }
    // The stored action is taken before it runs, since it may store the next permission step.
    val onPermission: (Boolean) -> Unit = { granted ->
        val action = pendingAction.value
        pendingAction.value = null
        if (granted) action?.invoke()
    }
    // Both launchers share one callback and one pending slot, so only one permission step can wait
    // at a time; a denial drops the stored action.
    val askCamera = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onPermission)
    val askMic = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onPermission)

    // The unread count is read before the chat is marked read.
    LaunchedEffect(chatId) {
        // The unread count is taken from the chat list; a failed load or a chat missing from the
        // list gives 0, which means no separator.
        unread.value = app.chatRepo.chats().getOrNull()?.find { it.id == chatId }?.unreadCount ?: 0
        app.chatRepo.markRead(chatId)
        myId.value = app.authRepo.me().getOrNull()?.id
        refreshPinned(scope, app, chatId, pinned)
    }
    // Messages load on entry and again when an upload ends or the pinned list changes; sent ones are added
    // by their senders.
    LaunchedEffect(chatId, uploading.value, pinned.value) {
        // The reload is skipped while an upload runs; when uploading turns false, the key change
        // reruns this effect and fetches again. Messages are sorted with
        // ChatRoomScreenMessageIdComparator, and feedOf relies on that order to detect day changes
        // and the unread tail.
        if (!uploading.value) app.chatRepo.messages(chatId)
            .onSuccess { messages.value = it.sortedWith(ChatRoomScreenMessageIdComparator()) }
            .onFailure { setError(error, it.localizedMessage) }
    }
    // Ticks the recording timer of the input bar.
    LaunchedEffect(recording.value) {
        // The loop checks recording.value on every pass, and a change of the key also cancels it,
        // so the timer stops once recording ends.
        while (recording.value) { delay(1000); recordTick.value++ }
    }
    // The rows are rebuilt only when the message list or the unread count changes.
    val feed = remember(messages.value, unread.value) { feedOf(messages.value, unread.value) }
    // Keyed on the row count, so added rows scroll the list to the bottom, while changes that keep
    // the count do not.
    LaunchedEffect(feed.size) { if (feed.isNotEmpty()) listState.scrollToItem(feed.size - 1) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { if (selectionMode.value) ChatRoomScreenSelectedCount(selectedIds)() else ChatRoomTitle(roomName.ifEmpty { null }, roomId) },
                navigationIcon = { if (selectionMode.value) ChatRoomScreenCloseSelection(selectionMode, selectedIds)() else ChatRoomBackButton(onBack) },
                actions = {
                    if (selectionMode.value) ChatRoomTopAppBarActions(clipboard, messages, selectedIds, selectionMode, myId, scope, app, chatId)
                    else ChatRoomProfileButton(onProfile)
                },
            )
        },
        bottomBar = {
            ChatRoomInputBarContent(
                replyTo, showAttachSheet, uploading, recording, recordTick, recordStart, recorder, recordFile, scope, app,
                chatId, error, input, messages, listState, ctx, takeVideo, pendingVideoUri, pendingVideoFile, askCamera, askMic,
                pendingAction, sending,
            )()
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // The banner shows only the first pinned message; tapping it runs
            // ScrollToFirstMessage, which gets the feed and the list state.
            pinned.value.firstOrNull()?.let { first ->
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = ScrollToFirstMessage(feed, scope, first, listState)).padding(12.dp, 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PinIcon.icon()
                    Text(first.text.orEmpty(), Modifier.padding(start = 8.dp), maxLines = 1)
                }
            }
            // Errors show as a line above the list; tapping the line runs ClearErrorAction.
            error.value?.let {
                Text(it, Modifier.fillMaxWidth().clickable(onClick = ClearErrorAction(error)).padding(12.dp), color = MaterialTheme.colorScheme.error)
            }
            if (uploading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
            // weight(1f) gives the list whatever height remains after the banner, the error line
            // and the progress bar.
            LazyColumn(
                Modifier.weight(1f), state = listState,
                content = FeedListContent(feed, messages, myId, selectionMode, selectedIds, galleryStart, replyTo, clipboard, scope, app, chatId, pinned, listState),
            )
        }
    }

    // Each option pairs a label with an action object that receives showAttachSheet. The
    // video-circle option also gets the capture and permission launchers and the pending video and
    // action states.
    if (showAttachSheet.value) ModalBottomSheet(onDismissRequest = { showAttachSheet.value = false }) {
        listOf(
            "Фото" to ChatRoomScreenPickImage(pickImage, showAttachSheet),
            "Видео" to ChatRoomScreenPickVideo(pickVideo, showAttachSheet),
            "Видеокружок" to ChatRoomScreenVideoCircleAction(showAttachSheet, ctx, takeVideo, pendingVideoUri, pendingVideoFile, askCamera, askMic, pendingAction),
            "Файл" to ChatRoomScreenPickFile(pickFile, showAttachSheet),
        ).forEach { (label, action) -> ListItem(headlineContent = { Text(label) }, modifier = Modifier.clickable(onClick = action)) }
    }
    galleryStart.value?.let { url -> FullScreenImage(url, ctx) { galleryStart.value = null } }
}

// Feed rows: a date separator where the day changes, the unread separator before the last [unread] messages.
private fun feedOf(msgs: List<Message>, unread: Int): List<FeedItem> {
    val feed = mutableListOf<FeedItem>()
    var day: String? = null
    msgs.forEachIndexed { i, m ->
        val d = m.createdAt?.take(10)
        if (d != null && d != day) {
            day = d
            // The day is formatted with DATE_LABEL; if parsing fails, the raw ten-character prefix
            // is shown instead.
            feed += FeedItem.DateSep(runCatching { LocalDate.parse(d).format(DATE_LABEL) }.getOrDefault(d))
        }
        // Example: with 10 messages and unread 3, the separator goes before index 7, so the last 3
        // messages follow it. If unread exceeds the list size, the index is negative and no
        // separator is added. A day separator at the same index comes first.
        if (unread > 0 && i == msgs.size - unread) feed += FeedItem.UnreadSep(unread)
        feed += FeedItem.Msg(m)
    }
    return feed
}

/**
 * Russian-locale pattern: day without padding, full month name, four-digit year.
 */
private val DATE_LABEL = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.forLanguageTag("ru"))

// Full-screen image: pinch and double tap zoom, a tap closes it.
@Composable
internal fun FullScreenImage(url: String, ctx: Context, onClose: () -> Unit) {
    // Zoom and pan are remembered by this composable, so they start at scale 1 with no offset each
    // time the viewer opens.
    val scale = remember { mutableStateOf(1f) }
    val offX = remember { mutableStateOf(0f) }
    val offY = remember { mutableStateOf(0f) }
    // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of the
    // platform's default dialog width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // One pointerInput handles pinch and pan, another handles taps; graphicsLayer applies
            // the resulting scale and offset at draw time.
            AsyncImage(
                model = url,
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
                    .pointerInput(Unit) { detectTransformGestures(onGesture = ZoomGestureHandler(scale, offX, offY)) }
                    .pointerInput(Unit) { detectTapGestures(onDoubleTap = ZoomDoubleTapHandler(scale, offX, offY), onTap = ZoomTapHandler(onClose)) }
                    .graphicsLayer(scaleX = scale.value, scaleY = scale.value, translationX = offX.value, translationY = offY.value),
            )
            Row(Modifier.align(Alignment.TopEnd)) {
                // Share sends the URL as plain text through the system chooser; the image bytes
                // are not sent.
                IconButton(
                    onClick = { ctx.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null)) },
                    content = ShareIcon.icon,
                )
                IconButton(onClick = onClose, content = WhiteCloseIcon.icon)
            }
        }
    }
}
