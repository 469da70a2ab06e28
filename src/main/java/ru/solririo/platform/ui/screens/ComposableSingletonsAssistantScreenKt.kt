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
internal object ComposableSingletonsAssistantScreenKt {
    /** The input field's placeholder. */
    val lambda8: @Composable () -> Unit = { Text("Сообщение") }

    /** The send button's icon. */
    val lambda9: @Composable () -> Unit = { Icon(Icons.Filled.Send, contentDescription = "Отправить") }

    /** The pending item shown after the messages while a reply is awaited. */
    val lambda10: @Composable LazyItemScope.() -> Unit = {
        CircularProgressIndicator(Modifier.padding(12.dp).size(24.dp))
    }
}
