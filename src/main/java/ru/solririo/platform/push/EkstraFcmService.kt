/*
 * Handles FCM events. A refreshed device token is sent to the backend on an IO coroutine, but only
 * when a non-blank access token is stored. Each incoming message becomes a high-priority
 * notification that opens MainActivity, with the message's url attached as a deep_link extra when
 * present. Title and body come from the notification payload first, then the data map, then fixed
 * defaults.
 */
package ru.solririo.platform.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.solririo.platform.EkstraApp
import ru.solririo.platform.MainActivity
import ru.solririo.platform.R
import ru.solririo.platform.data.model.PushRegisterRequest

/**
 * FirebaseMessagingService — получает FCM-токены и push-уведомления.
 *
 * Новый токен регистрируется на бэкенде, входящие сообщения показываются
 * нотификацией в шторке.
 */
class EkstraFcmService : FirebaseMessagingService() {

    /**
     * Токен FCM обновился — шлём его на бэкенд, если пользователь залогинен.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Without the app's own Application class there is no token storage or API client, so the
        // new token is dropped.
        val app = applicationContext as? EkstraApp ?: return
        // The scope is not tied to the service, so this coroutine is neither awaited nor cancelled
        // here.
        CoroutineScope(Dispatchers.IO).launch {
            // Шлём только если уже залогинены (есть сохранённый токен доступа).
            val access = runCatching { app.tokenStorage.get() }.getOrNull()
            // A token refresh that happens before login is not sent, and this class does not retry
            // it later.
            if (access.isNullOrBlank()) return@launch
            try {
                app.apiClient.api.registerPushDevice(
                    PushRegisterRequest(
                        token,
                        "android",
                        Build.MODEL,
                        "3.5.5"
                    )
                )
            } catch (_: Throwable) {
                // Ошибку регистрации игнорируем
            }
        }
    }

    override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)
        // A data-only message has no notification part, so the data keys title and body are used
        // instead.
        val title = msg.notification?.title
            ?: msg.data["title"]
            ?: "Экстра"
        val body = msg.notification?.body
            ?: msg.data["body"]
            ?: ""
        val deepLink = msg.data["url"]
        showNotification(title, body, deepLink)
    }

    private fun showNotification(title: String, body: String, url: String?) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only on API 26 and later, and creation is skipped once the channel
        // already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            nm.getNotificationChannel("ekstra_default") == null) {
            nm.createNotificationChannel(
                NotificationChannel("ekstra_default", "Уведомления", NotificationManager.IMPORTANCE_HIGH)
            )
        }

        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity instead of stacking
            // a new one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (!url.isNullOrBlank()) putExtra("deep_link", url)
        }
        // Each notification has its own request code, so a later one can't replace an earlier one's extras.
        val id = System.currentTimeMillis().toInt()
        val pi = PendingIntent.getActivity(
            this, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notif = NotificationCompat.Builder(this, "ekstra_default")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

        // The notification id is the same value as the request code, so each message shows as its
        // own entry in the shade.
        nm.notify(id, notif)
    }
}
