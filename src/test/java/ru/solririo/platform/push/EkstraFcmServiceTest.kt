/*
 * Calls EkstraFcmService's callbacks directly on a service built by Robolectric and checks their
 * effects. Token registrations are read from the requests StandIn.backend records, and
 * notifications from the shadow NotificationManager. Registration completes off the calling
 * thread, so the first test sleeps and polls instead of awaiting a result.
 */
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

    /**
     * Bodies of the requests sent to the Android push register path.
     */
    private fun registered() = StandIn.backend.requests.filter { it.path == "/push/android/register" }.map { it.body }

    @Test fun newTokenIsRegisteredOnlyWhenLoggedIn() {
        service.onNewToken("fcm-logged-out")
        // A fixed one-second pause gives a logged-out registration time to appear, and none may.
        Thread.sleep(1000)
        assertTrue(registered().isEmpty())
        StandIn.login(app)
        service.onNewToken("fcm-logged-in")
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for up to ten seconds.
        while (registered().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // Exactly one registration carrying the logged-in token, so the logged-out token was never
        // sent.
        assertTrue(registered().single().contains("\"token\":\"fcm-logged-in\""))
    }

    @Test fun messagesShowNotificationsThatOpenTheAppWithTheirOwnLinks() {
        service.onMessageReceived(RemoteMessage.Builder("ekstra@push").addData("title", "Новая задача").addData("body", "Отчёт к пятнице").addData("url", "task/1").build())
        Thread.sleep(5) // the next notification gets another id
        // This message has no body, only a title and a link.
        service.onMessageReceived(RemoteMessage.Builder("ekstra@push").addData("title", "Ещё задача").addData("url", "task/2").build())
        // Sorted by post time, so n is the first message; the destructuring throws unless at least
        // two notifications were posted.
        val (n, other) = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.sortedBy { it.`when` }
        assertEquals("Новая задача", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Отчёт к пятнице", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        // Each PendingIntent keeps its own deep_link extra, so the second notification did not
        // overwrite the first one's link.
        assertEquals(listOf("task/1", "task/2"), listOf(n, other).map { shadowOf(it.contentIntent).savedIntent.getStringExtra("deep_link") })
    }
}
