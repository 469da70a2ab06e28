package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.push.PushRegistrar

/** Logs in with the entered credentials; on success registers for push and calls [onSuccess], otherwise shows the error. */
internal suspend fun performLogin(`app`: EkstraApp,
        `username`: MutableState<String>, `password`: MutableState<String>, `loading`: MutableState<Boolean>, `onSuccess`: () -> Unit, `error`: MutableState<String?>) {
    val `result` = app.authRepo.login(username.value,
            password.value)
    // Loading is cleared before either branch runs, so it ends on both success and failure.
    loading.value = false
    // Push registration precedes onSuccess; a failure without a localized message shows fixed
    // fallback text.
    result.fold(onSuccess = {
        PushRegistrar.tryRegister(app)
        onSuccess()
    }, onFailure = {
        error.value = it.localizedMessage ?: "Ошибка входа"
    })
}
