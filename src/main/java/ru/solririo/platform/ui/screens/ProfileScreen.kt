/*
 * Shows the Profile tab. ProfileScreen loads the current user once with reloadProfile and shows
 * the avatar, name, position and department. Avatar upload and password change run in separate
 * coroutine blocks. Both report through the shared info and error states, which can be shown
 * together. Crash-file removal runs through CrashFileDeleter. Logout calls authRepo.logout in the
 * screen's scope.
 */
package ru.solririo.platform.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.User

/** Reads me from the server into [me]; a failure goes to [error]. */
internal suspend fun reloadProfile(app: EkstraApp, me: MutableState<User?>, error: MutableState<String?>) {
    // A failure whose localizedMessage is null falls back to the fixed text. A success does not
    // clear an earlier error.
    app.authRepo.me().onSuccess { me.value = it }.onFailure { error.value = it.localizedMessage ?: "Ошибка загрузки профиля" }
}

/** The Profile tab: me, password change, avatar upload, the last crash text and logout. */
@Composable
fun ProfileScreen() {
    val ctx = LocalContext.current
    val app = ctx.applicationContext as EkstraApp
    val scope = rememberCoroutineScope()
    val me = remember { mutableStateOf<User?>(null) }
    val info = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val showPassword = remember { mutableStateOf(false) }
    var currentPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    // The crash file is read on the main thread during the first composition, and remember keeps
    // the result. A missing file gives null, which hides the crash section.
    val crashText = remember { mutableStateOf(app.crashFile.takeIf { it.exists() }?.readText()) }
    // The picker returns a null uri when the user cancels, and then no upload starts.
    val pickAvatar = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch(block = UploadAvatarCoroutine(ctx, uri, app, info, me, error))
    }
    LaunchedEffect(Unit) { reloadProfile(app, me, error) }

    // verticalScroll comes before padding, so the padding scrolls with the content.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(12.dp)) {
        me.value?.let { u ->
            u.avatarUrl?.let { AsyncImage(absUrl(app, it), null, Modifier.size(96.dp).clip(CircleShape)) }
            // The name falls back to the username, and then to an empty string.
            Text(u.fullName ?: u.username.orEmpty(), style = MaterialTheme.typography.headlineSmall)
            // Position and department each get their own line, and null ones are skipped.
            listOfNotNull(u.position, u.departmentName).forEach { Text(it) }
        }
        info.value?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
        error.value?.let { ErrorBox(it) }
        OutlinedButton(onClick = { pickAvatar.launch("image/*") }) { Text("Сменить аватар") }
        if (showPassword.value) {
            OutlinedTextField(currentPassword, { currentPassword = it }, label = { Text("Текущий пароль") }, visualTransformation = PasswordVisualTransformation())
            OutlinedTextField(newPassword, { newPassword = it }, label = { Text("Новый пароль") }, visualTransformation = PasswordVisualTransformation())
            // Both messages are cleared before the launch so old text doesn't linger. The
            // coroutine gets the two password strings as they are at the moment of the click. The
            // button is enabled only when both fields contain non-whitespace text.
            Button(onClick = {
                info.value = null
                error.value = null
                scope.launch(block = ChangePasswordCoroutine(app, currentPassword, newPassword, showPassword, info, error))
            }, enabled = currentPassword.isNotBlank() && newPassword.isNotBlank()) { Text("Сохранить пароль") }
        } else {
            OutlinedButton(onClick = { showPassword.value = true }) { Text("Сменить пароль") }
        }
        crashText.value?.let {
            Text("Последний сбой", style = MaterialTheme.typography.titleSmall)
            Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 12)
            // CrashFileDeleter is given crashText, the state that decides whether this section is
            // shown.
            Row { TextButton(onClick = CrashFileDeleter(this, app, crashText)) { Text("Удалить") } }
        }
        // The result of logout is not used on this screen.
        Button(onClick = { scope.launch { app.authRepo.logout() } }) { Text("Выйти") }
    }
}
