/*
 * Shows a chat's profile screen, which loads the chat's messages once for each chatId and splits
 * them across three tabs: image and video attachments in a three-column grid, other attachments in
 * a file list, and distinct http(s) links found in message text. The messages come from
 * app.chatRepo into remembered state, and the media, files and links lists are derived again from
 * that state on every recomposition. Tapping a file or a link opens it in an external app through
 * an ACTION_VIEW intent. Tapping a media tile stores its URL, and FullScreenImage is drawn over
 * the screen until it is dismissed.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Attachment
import ru.solririo.platform.data.model.Message

private val LINK_REGEX = Regex("https?://\\S+")

// Turns a server-relative path into an absolute URL
internal fun absUrl(app: EkstraApp, url: String?): String =
    if (url?.startsWith("http") != true) app.backendUrl("https://platform.example/").trimEnd('/') + "/" + url.orEmpty().trimStart('/') else url

// Opens the given URL in an external app
private fun openUrl(context: Context, url: String) {
    // FLAG_ACTIVITY_NEW_TASK lets the view intent start from a context that is not an Activity.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

// ============================================================
// Chat profile — tabs: Media / Files / Links
// ============================================================
@Composable
fun ChatProfileScreen(chatId: Int, chatName: String, onBack: () -> Unit) {
    // The cast requires the application class to be EkstraApp; any other application class throws
    // ClassCastException here.
    val app = LocalContext.current.applicationContext as EkstraApp
    val context = LocalContext.current
    var messages by remember { mutableStateOf<List<Message>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    // Index 0 is media, 1 is files and 2 is links, matching the order of the TabRow entries and
    // the when branches below.
    var tab by remember { mutableStateOf(0) }
    // Null means no overlay is shown; otherwise it holds the absolute URL of the tapped media
    // tile.
    var fullscreenImage by remember { mutableStateOf<String?>(null) }

    // The effect is keyed on chatId, so a new chat restarts the load, while the remembered
    // messages stay on screen until the new load succeeds.
    LaunchedEffect(chatId) {
        loading = true
        // On failure the list keeps its previous value, which is empty on the first load, and
        // loading still becomes false, so the empty-state text appears. On success the messages
        // are sorted newest first by createdAt.
        app.chatRepo.messages(chatId).onSuccess { messages = it.sortedByDescending { m -> m.createdAt } }
        loading = false
    }

    // The split uses the MIME prefix, and a null mime counts as an empty string. For example,
    // "image/png" and "video/mp4" go to media, while "application/pdf" and null go to files.
    val media = messages.mapNotNull { it.attachment }
        .filter { att -> val m = att.mime.orEmpty(); m.startsWith("image/") || m.startsWith("video/") }
    val files = messages.mapNotNull { it.attachment }
        .filter { att -> val m = att.mime.orEmpty(); !m.startsWith("image/") && !m.startsWith("video/") }
    // distinct keeps the first occurrence of each link, and because of the sort above that is the
    // copy from the newest message.
    val links = messages.flatMap { msg ->
        LINK_REGEX.findAll(msg.text ?: "").map { it.value }.toList()
    }.distinct()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(chatName) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
                }
            )
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            TabRow(selectedTabIndex = tab) {
                Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text("Медиа (${media.size})") })
                Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text("Файлы (${files.size})") })
                Tab(selected = tab == 2, onClick = { tab = 2 }, text = { Text("Ссылки (${links.size})") })
            }
            // The bar sits above the tab content, and the tab counts show whatever is already in
            // the lists while loading runs.
            if (loading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            when (tab) {
                0 -> { // Media
                    // The empty text is gated on !loading, so during a load an empty grid is shown
                    // instead of the "no media" message.
                    if (media.isEmpty() && !loading) EmptyText("Нет медиа")
                    else LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize().padding(4.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        items(media) { att: Attachment ->
                            val url = absUrl(app, att.url)
                            AsyncImage(
                                model = url,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.aspectRatio(1f).clickable { fullscreenImage = url }
                            )
                        }
                    }
                }
                1 -> { // Files
                    if (files.isEmpty() && !loading) EmptyText("Нет файлов")
                    else LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // The label is the attachment name, or the raw URL when the name is null,
                        // or an empty string when both are null.
                        items(files) { att: Attachment ->
                            Text(
                                att.name ?: att.url.orEmpty(),
                                modifier = Modifier.fillMaxWidth()
                                    .clickable { openUrl(context, absUrl(app, att.url)) }
                                    .padding(16.dp)
                            )
                        }
                    }
                }
                2 -> { // Links
                    if (links.isEmpty() && !loading) EmptyText("Нет ссылок")
                    else LazyColumn(modifier = Modifier.fillMaxSize()) {
                        items(links) { link: String ->
                            Text(
                                link,
                                color = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.fillMaxWidth()
                                    .clickable { openUrl(context, link) }
                                    .padding(16.dp)
                            )
                        }
                    }
                }
            }
        }
    }
    // The overlay is drawn after the Scaffold so that it covers it, and its dismiss callback
    // clears the state, which hides it again.
    fullscreenImage?.let { FullScreenImage(it, context) { fullscreenImage = null } }
}

@Composable
private fun EmptyText(text: String) {
    // The box fills the space left below the tabs and centres the message in it.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
