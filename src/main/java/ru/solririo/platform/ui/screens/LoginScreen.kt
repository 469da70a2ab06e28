/*
 * Shows the login form and hands the sign-in to performLogin inside a coroutine. It passes
 * performLogin the username and password states, the loading and error states, and onLogin. The
 * password field is masked unless showPassword is on, and an icon button flips that state. The
 * submit button stays disabled while loading or while either field is blank.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp

/** Вход по логину и паролю; пустые поля не отправляются. */
@Composable
fun LoginScreen(onLogin: () -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    val scope = rememberCoroutineScope()
    // Plain remember holds the fields, so typed values are lost if the activity is recreated.
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val showPassword = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Экстра", style = MaterialTheme.typography.headlineMedium)
        OutlinedTextField(
            value = username.value, onValueChange = { username.value = it },
            label = { Text("Логин") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
        )
        // The toggle handler is remembered per showPassword state object, so the same instance is
        // reused across recompositions.
        OutlinedTextField(
            value = password.value, onValueChange = { password.value = it },
            label = { Text("Пароль") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            visualTransformation = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                IconButton(onClick = remember(showPassword) { LoginPasswordToggle(showPassword) }) { LoginPasswordIcon(showPassword)() }
            },
        )
        // Any error message left in the error state shows above the button until the next attempt
        // clears it.
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // loading is set and error cleared on the click itself, before the coroutine starts. The
        // button therefore disables at once, and a second tap cannot launch a second login.
        Button(
            onClick = {
                loading.value = true
                error.value = null
                scope.launch { performLogin(app, username, password, loading, onLogin, error) }
            },
            enabled = !loading.value && username.value.isNotBlank() && password.value.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Войти") }
    }
}
