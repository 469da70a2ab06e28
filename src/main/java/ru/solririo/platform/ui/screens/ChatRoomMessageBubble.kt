/*
 * Draws the chat feed's rows: a centred day label, an unread banner, message bubbles and their
 * attachments. MessageBubble keeps two local flags, one for its action menu and one for the delete
 * confirmation, and passes every action to the caller's callbacks, whose defaults are named
 * objects. AttachmentView resolves the attachment URL through absUrl and picks a view by MIME
 * prefix. Images are shown inline, audio uses a MediaPlayer remembered per URL, and any other type
 * is handed to another app through a view intent.
 */
package ru.solririo.platform.ui.screens

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Attachment
import ru.solririo.platform.data.model.Message

/**
 * A full-width centred label placed between days; the caller passes the text already formatted.
 */
@Composable
internal fun DateSeparator(label: String) {
    Text(
        label, Modifier.fillMaxWidth().padding(8.dp), textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * Shows the count exactly as given; feedOf adds this row only when the count is above zero.
 */
@Composable
internal fun UnreadSeparator(count: Int) {
    Text(
        "Непрочитанные: $count", Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.secondaryContainer).padding(6.dp),
        textAlign = TextAlign.Center, style = MaterialTheme.typography.labelMedium,
    )
}

// One message: a tap opens its menu (reply, copy, pin, delete own), a long press starts selection; in
// selection mode a tap toggles it.
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MessageBubble(
    m: Message,
    mine: Boolean,
    replyTo: Message?,
    selectionMode: Boolean,
    selected: Boolean,
    onToggleSelect: () -> Unit,
    onLongPressSelect: () -> Unit = MessageBubbleNoLongPressSelect,
    onOpenGallery: (String) -> Unit = MessageBubbleTextCallback,
    onReply: () -> Unit = MessageBubbleNoReply,
    onCopy: () -> Unit = MessageBubbleNoCopy,
    onPin: () -> Unit = MessageBubbleNoPin,
    onUnpin: () -> Unit = MessageBubbleNoUnpin,
    onDelete: () -> Unit = MessageBubbleNoDelete,
    onScrollToReply: (Int) -> Unit = MessageBubbleIndexCallback,
) {
    // Per-bubble UI state, remembered at this item's place in composition, so it starts over if
    // the bubble leaves composition.
    val menuOpen = remember { mutableStateOf(false) }
    val confirmDelete = remember { mutableStateOf(false) }
    // Either field can mark the message as pinned; both are nullable, so only an explicit true
    // counts.
    val isPinned = m.isPinned == true || m.pinned == true
    val colors = MaterialTheme.colorScheme
    Row(
        Modifier.fillMaxWidth().background(if (selected) colors.primary.copy(alpha = 0.12f) else Color.Transparent)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // In selection mode a checkbox before the bubble toggles the same selection that a tap on
        // the bubble toggles.
        if (selectionMode) Checkbox(selected, { onToggleSelect() })
        Box {
            // A long press always calls onLongPressSelect; a short tap toggles selection in
            // selection mode and otherwise opens the menu.
            Column(
                Modifier.widthIn(max = 300.dp).clip(RoundedCornerShape(12.dp))
                    .background(if (mine) colors.primaryContainer else colors.surfaceVariant)
                    .combinedClickable(onLongClick = onLongPressSelect) { if (selectionMode) onToggleSelect() else menuOpen.value = true }
                    .padding(8.dp),
            ) {
                // The sender's name appears only on other people's messages, and only when
                // effectiveSenderName is not null.
                if (!mine) m.effectiveSenderName?.let { Text(it, style = MaterialTheme.typography.labelMedium, color = colors.primary) }
                // The quoted original shows on one line, with an ellipsis when the original has no
                // text; tapping it passes the original's id to onScrollToReply.
                replyTo?.let { r ->
                    Text(
                        "↪ " + (r.text ?: "…"), Modifier.clickable { onScrollToReply(r.id) }, maxLines = 1,
                        style = MaterialTheme.typography.bodySmall, color = colors.onSurfaceVariant,
                    )
                }
                m.attachment?.let { AttachmentView(it, onOpenGallery) }
                // Blank text is skipped, so a message with only an attachment shows no empty line.
                if (!m.text.isNullOrBlank()) Text(m.text)
                // The footer shows a pin mark when pinned, then the time cut from createdAt. For a
                // value shaped yyyy-MM-ddTHH:mm:ss, drop(11) removes the date and the T, and
                // take(5) keeps HH:mm. A missing createdAt leaves only the pin mark, or an empty
                // line.
                Text(
                    listOfNotNull("📌".takeIf { isPinned }, m.createdAt?.drop(11)?.take(5)).joinToString(" "),
                    style = MaterialTheme.typography.labelSmall, color = colors.onSurfaceVariant,
                )
            }
            // The menu is placed inside the Box so it opens at the bubble; each inline item closes
            // the menu before calling its callback.
            DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                DropdownMenuItem(text = { Text("Ответить") }, onClick = { menuOpen.value = false; onReply() })
                DropdownMenuItem(
                    text = { Text("Копировать") }, leadingIcon = UnlabelledCopyIcon.icon,
                    onClick = { menuOpen.value = false; onCopy() },
                )
                // The label and the click both depend on isPinned, choosing between pin and unpin;
                // PinToggleAction also receives menuOpen.
                DropdownMenuItem(
                    text = { PinnedLabelText(isPinned)() }, leadingIcon = PinIcon.icon,
                    onClick = PinToggleAction(isPinned, onUnpin, onPin, menuOpen),
                )
                // Delete is offered only on the user's own messages, and it opens the confirmation
                // dialog instead of calling onDelete directly.
                if (mine) DropdownMenuItem(
                    text = DeleteText.text, leadingIcon = DeleteIcon.icon,
                    onClick = { menuOpen.value = false; confirmDelete.value = true },
                )
            }
        }
    }
    // Confirming runs DeleteAction with onDelete and the dialog flag; dismissing the dialog or
    // tapping the cancel icon only clears the flag.
    if (confirmDelete.value) AlertDialog(
        onDismissRequest = { confirmDelete.value = false },
        text = { Text("Удалить сообщение?") },
        confirmButton = { TextButton(onClick = DeleteAction(onDelete, confirmDelete)) { DeleteText.text() } },
        dismissButton = { IconButton(onClick = { confirmDelete.value = false }, content = CancelIcon.icon) },
    )
}

// Image: a tap opens it full screen; voice: play/pause; video and files open in another app.
@Composable
internal fun AttachmentView(att: Attachment, onOpenImage: (String) -> Unit = ChatRoomScreenAttachmentView) {
    val ctx = LocalContext.current
    // Every branch below works on this resolved URL, not on the raw att.url.
    val url = absUrl(ctx.applicationContext as EkstraApp, att.url)
    // A missing MIME becomes empty, which fails every prefix test and falls through to the generic
    // file row.
    val mime = att.mime.orEmpty()
    when {
        // Prefixes are tested in order; video has no branch of its own and ends up in the
        // external-app row.
        mime.startsWith("image/") -> AsyncImage(
            model = url, contentDescription = att.name, contentScale = ContentScale.Crop,
            modifier = Modifier.size(200.dp).clip(RoundedCornerShape(8.dp)).clickable { onOpenImage(url) },
        )
        mime.startsWith("audio/") -> {
            // One player per URL: a new URL builds a new player, and the DisposableEffect keyed on
            // that player hands it to ChatRoomScreenAudioDisposable.
            val mp = remember(url) { MediaPlayer() }
            DisposableEffect(mp) { ChatRoomScreenAudioDisposable(this, mp) }
            IconButton(onClick = {
                runCatching {
                    // If the player is playing, it pauses. Otherwise it resets, sets the URL and
                    // prepares asynchronously, starting once prepared, so a tap after a pause
                    // plays again from the beginning. Any exception the player throws is swallowed
                    // by runCatching.
                    if (mp.isPlaying) mp.pause()
                    else { mp.reset(); mp.setDataSource(url); mp.setOnPreparedListener { it.start() }; mp.prepareAsync() }
                }
            }) { Icon(Icons.Default.PlayArrow, "Воспроизвести") }
        }
        else -> Row(
            Modifier.clickable { runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), att.mime)) } },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Video gets a play icon, but like any other type it is opened by the row's
            // ACTION_VIEW intent; runCatching absorbs the exception when no app can handle that
            // intent.
            Icon(if (mime.startsWith("video/")) Icons.Default.PlayCircle else Icons.Default.AttachFile, null)
            // A generic label is used when the attachment has no name.
            Text(att.name ?: "Файл", Modifier.padding(start = 4.dp))
        }
    }
}
