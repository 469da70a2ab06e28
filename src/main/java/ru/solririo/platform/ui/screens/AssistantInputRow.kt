/*
 * Draws the assistant's message entry row as a composable function object. The text field writes
 * edits into the shared input state through InputChangeHandler. The send button passes that input,
 * together with the sending, error and messages states, the scope and the app, to
 * SendClickHandler. Both controls read these states during composition, so changes made by the
 * handlers recompose the row.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import ru.solririo.platform.EkstraApp

/** Composable input row: OutlinedTextField + FilledIconButton send. */
internal class AssistantInputRow(private val `input`: MutableState<String>, private val
        `scope`: CoroutineScope, private val `sending`: MutableState<Boolean>, private
        val `error`: MutableState<String?>, private val `messages`: MutableState<List<ru.solririo.platform.ui.screens.AssistMsg>>, private val `app`: EkstraApp) : @Composable() () -> Unit {
    @Composable
    override operator fun invoke() {
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp),
                horizontalArrangement = Arrangement.Start, verticalAlignment =
                Alignment.CenterVertically) {
            // The change handler is remembered, so one InputChangeHandler survives recompositions;
            // weight(1f) gives the field whatever width the spacer and button leave.
            OutlinedTextField(value = `input`.value, onValueChange =
                    remember { InputChangeHandler(`input`) }, modifier = Modifier.weight(1f),
                    placeholder = AssistantSlots.inputPlaceholder,
                    singleLine = false, maxLines = 4)
            Spacer(Modifier.width(8.dp))
            // Enabled only while no send is running and the input has a non-blank character, so an
            // input of "  " keeps the button off.
            FilledIconButton(onClick =
                    SendClickHandler(`scope`, `input`, `sending`, `error`, `messages`, `app`),
                    enabled = !`sending`.value && `input`.value.isNotBlank(), content
                    = AssistantSlots.sendIcon)
        }
    }
}
