package ru.solririo.platform.push

import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.MainActivity
import ru.solririo.platform.StandIn

@RunWith(RobolectricTestRunner::class)
class EkstraFcmServiceTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = StandIn.point()
    }

    private val app = ApplicationProvider.getApplicationContext<EkstraApp>()
    private val service = Robolectric.setupService(EkstraFcmService::class.java)

    @Before fun setUp() = StandIn.reset()

    private fun registered() = StandIn.backend.requests.filter { it.path == "/push/android/register" }.map { it.body }

    @Test fun newTokenIsRegisteredOnlyWhenLoggedIn() {
        service.onNewToken("fcm-logged-out")
        Thread.sleep(1000)
        assertTrue(registered().isEmpty())
        StandIn.login(app)
        service.onNewToken("fcm-logged-in")
        val deadline = System.currentTimeMillis() + 10_000
        while (registered().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(registered().single().contains("\"token\":\"fcm-logged-in\""))
    }

    @Test fun messageShowsNotificationThatOpensTheApp() {
        service.onMessageReceived(RemoteMessage.Builder("ekstra@push").addData("title", "Новая задача").addData("body", "Отчёт к пятнице").build())
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Новая задача", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Отчёт к пятнице", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }
}
