/*
 * Builds a LazyListScope block that lists link strings as rows, each with a link icon and at most
 * two lines of text. Tapping a row opens the link with ACTION_VIEW.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LinkListContent(links: List<String>, ctx: Context): LazyListScope.() -> Unit =  {
    items(links.size,) { i ->
        val link = links[i]
        // runCatching drops any failure to start an activity, such as no app handling the URI, so
        // the tap is ignored.
        ListItem(headlineContent = { Text(link, maxLines = 2, overflow = TextOverflow.Ellipsis) }, leadingContent = { Icon(Icons.Outlined.Link, contentDescription = null) }, modifier = Modifier.clickable { runCatching { ctx.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(link))) }})
        // Each row, including the last, is followed by a divider.
        HorizontalDivider()
    }
}
