/*
 * Draws a 40 dp circle filled with the primary container colour, with the first character of the
 * name, or ? when the name is null, centred in it. When an avatar path is given, the image from
 * absUrl is drawn on top, cropped to fill the circle.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import ru.solririo.platform.EkstraApp

// Round avatar: the picture when there is one, over the first letter of the name.
@Composable
internal fun UserAvatar(avatar: String?, fullName: String?) {
    val app = LocalContext.current.applicationContext as EkstraApp
    Box(
        Modifier.size(40.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer),
        contentAlignment = Alignment.Center,
    ) {
        // The letter is drawn first, so the image covers it once it has loaded. An empty name
        // gives an empty letter, not ?.
        Text(fullName?.take(1) ?: "?")
        if (avatar != null) AsyncImage(absUrl(app, avatar), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
    }
}
