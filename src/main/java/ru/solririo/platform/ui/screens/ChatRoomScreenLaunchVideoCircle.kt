/*
 * Holds a context, a video-capture launcher and two pending states, and on invoke forwards all
 * four unchanged to launchVideoCircle.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import java.io.File

// Запускает запись видеокружка
internal class ChatRoomScreenLaunchVideoCircle(private val ctx: Context, private val takeVideo: ManagedActivityResultLauncher<Uri, Boolean>, private val pendingVideoUri: MutableState<Uri?>, private val pendingVideoFile: MutableState<File?>) : () -> Unit {
    override fun invoke() {
        // The Uri and File states are passed as the same MutableState objects, so any value the
        // helper writes is visible to other holders.
        launchVideoCircle(
            ctx = ctx,
            takeVideo = takeVideo,
            pendingVideoUri = pendingVideoUri,
            pendingVideoFile = pendingVideoFile
        )
    }
}
