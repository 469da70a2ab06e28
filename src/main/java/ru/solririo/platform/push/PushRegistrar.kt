/*
 * Sends this device's Firebase push token to the backend, but only while a saved auth token
 * exists. The push token arrives asynchronously in a completion listener, which reads the stored
 * auth token and then posts the registration on an IO coroutine. Every failure is silently
 * dropped, so callers get no result.
 */
package ru.solririo.platform.push

import android.os.Build
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.PushRegisterRequest

object PushRegistrar {
    fun tryRegister(app: EkstraApp) {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) return@addOnCompleteListener

                val token = task.result ?: return@addOnCompleteListener
                val jwt = runCatching {
                    // Blocks the listener thread until storage returns, and any exception becomes
                    // null, which skips registration.
                    runBlocking { app.tokenStorage.get() }
                }.getOrNull()

                // Регистрируем устройство только при наличии сохранённого токена авторизации
                if (jwt.isNullOrBlank()) return@addOnCompleteListener

                // A fresh scope is created for each call; runCatching swallows network errors and
                // the response is ignored.
                CoroutineScope(Dispatchers.IO).launch {
                    runCatching {
                        app.apiClient.api.registerPushDevice(
                            PushRegisterRequest(
                                token = token,
                                platform = "android",
                                deviceModel = Build.MODEL,
                                appVersion = "3.5.5"
                            )
                        )
                    }
                }
            }
        } catch (_: Throwable) {
            // Ошибки FCM игнорируются
        }
    }
}
