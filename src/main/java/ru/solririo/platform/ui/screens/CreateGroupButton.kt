/*
 * Renders the create-group button and, on click, asks the chat repository to create a group from
 * the trimmed name and the selected user ids. The selection, busy flag, name and error are state
 * owned by the caller.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp

/**
 * Кнопка создания группы.
 */
@Composable
internal fun CreateGroupButton(
    selected: SnapshotStateList<Int>,
    busy: MutableState<Boolean>,
    name: MutableState<String>,
    scope: CoroutineScope,
    app: EkstraApp,
    onCreated: (Int, String) -> Unit,
    error: MutableState<String?>,
) {
    // The button is enabled only while no request runs, the name has non-blank text and at least
    // one user is selected.
    Button(
        enabled = !busy.value && name.value.isNotBlank() && selected.size >= 1,
        onClick = {
            busy.value = true
            scope.launch {
                // toList copies the ids at click time. On success busy stays true. On failure the
                // message goes to error and busy resets, so the user can retry.
                app.chatRepo.createGroup(name.value.trim(), selected.toList())
                    .onSuccess { onCreated(it.chatId, name.value.trim()) }
                    .onFailure { error.value = it.localizedMessage; busy.value = false }
            }
        },
        modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(12.dp),
    ) {
        // The label counts the picks; three selected users show "Создать (3)".
        Text("Создать (${selected.size})")
    }
}
