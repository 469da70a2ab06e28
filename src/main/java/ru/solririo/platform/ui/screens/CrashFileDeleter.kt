/*
 * Click handler that removes the stored crash report and hides its text.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import ru.solririo.platform.EkstraApp

internal class CrashFileDeleter(private val rowScope: RowScope, private val app: EkstraApp, private val crashText: MutableState<String?>) :
        () -> Unit {
    override operator fun invoke() {
        // A delete that throws is swallowed, so the crash text below is still cleared.
        runCatching { app.crashFile.delete() }
        crashText.value = null
    }
}
