package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:property-naming")
internal object AssistantSlots {
    /** The input field's placeholder. */
    val inputPlaceholder: @Composable () -> Unit = { Text("Сообщение") }

    /** The send button's icon. */
    val sendIcon: @Composable () -> Unit = { Icon(Icons.Filled.Send, contentDescription = "Отправить") }

    /** The pending item shown after the messages while a reply is awaited. */
    val pendingReply: @Composable LazyItemScope.() -> Unit = {
        CircularProgressIndicator(Modifier.padding(12.dp).size(24.dp))
    }
}
