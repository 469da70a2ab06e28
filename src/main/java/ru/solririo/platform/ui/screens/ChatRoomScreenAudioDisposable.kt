package ru.solririo.platform.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

// Освобождает MediaPlayer при уходе из композиции; ошибки освобождения игнорируются
class ChatRoomScreenAudioDisposable(private val scope: DisposableEffectScope, private val mp: MediaPlayer) : DisposableEffectResult {
    override fun dispose() {
        // Any exception from release() is caught, so leaving composition never fails here.
        runCatching { mp.release() }
    }
}
