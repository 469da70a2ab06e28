/*
 * A () -> Unit callback that cancels the pending reply by setting the shared replyTo state to
 * null.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.Message

internal class ClearReplyAction(private val replyTo: MutableState<Message?>) :
    Function0<Unit> {
    override fun invoke() {
        replyTo.value = null
    }
}
