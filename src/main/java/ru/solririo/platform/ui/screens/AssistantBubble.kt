/*
 * Draws one assistant-chat message as a rounded bubble at most 300 dp wide, tinted
 * primaryContainer for the user and surfaceVariant otherwise. The text always comes first. An
 * attachment adds an inline image only when its MIME type starts with image/, and it always adds
 * an underlined name.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** The user's messages stand on the right, the assistant's on the left; an attachment opens by tap. */
@Composable
internal fun AssistantBubble(msg: AssistMsg) {
    // Only the exact role string user counts as mine; any other role lands on the left.
    val mine = msg.role == "user"
    val uriHandler = LocalUriHandler.current
    Row(Modifier.fillMaxWidth().padding(8.dp, 4.dp), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
            modifier = Modifier.widthIn(max = 300.dp),
        ) {
            Column(Modifier.padding(10.dp)) {
                Text(msg.text)
                msg.attachment?.let { att ->
                    if (att.mime.startsWith("image/")) AsyncImage(model = att.url, contentDescription = att.name)
                    // Tapping the name link opens the attachment, while tapping the image does
                    // nothing; openUri hands the URL to the platform's URI handler.
                    Text(att.name, color = MaterialTheme.colorScheme.primary, textDecoration = TextDecoration.Underline,
                        modifier = Modifier.clickable { uriHandler.openUri(att.url) })
                }
            }
        }
    }
}
