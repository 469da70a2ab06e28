/*
 * Builds a LazyListScope block that shows attachments as rows with a file icon, the name (or
 * "Файл" when it is null) and the MIME type, each row followed by a divider. Tapping a row passes
 * that attachment to attachmentClick.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import ru.solririo.platform.data.model.Attachment

/**
 * Returns a lambda instead of emitting UI, so the caller runs it inside a lazy list's content
 * builder. items gets no key, so rows are tracked by their position.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AttachmentListContent(files: List<Attachment>, ctx: Context): LazyListScope.() -> Unit = {
    items(files.size) { i ->
        val att = files[i]; ListItem(headlineContent = { Text(att.name ?: "Файл", maxLines = 1, overflow = TextOverflow.Ellipsis) }, supportingContent = { Text(att.mime ?: "") }, leadingContent = { Icon(Icons.Outlined.AttachFile, contentDescription = null) }, modifier = Modifier.clickable { attachmentClick(att, ctx) }); HorizontalDivider()
    }
}
