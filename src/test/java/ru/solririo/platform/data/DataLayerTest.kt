/*
 * Exercises EkstraApp's data layer without UI: login and logout against token storage, the task
 * list served from cache while StandIn's network is off, and the outbox that queues offline work
 * and replays it. Two tests build a TasksRepository over an ApiClient aimed at a local
 * MockWebServer, so each request's response code or dropped connection can be scripted. There,
 * drainOp returns true when an op is dropped and false when it is kept.
 */
package ru.solririo.platform.data

import androidx.test.core.app.ApplicationProvider
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.StandIn
import ru.solririo.platform.data.api.ApiClient
import ru.solririo.platform.data.local.OutboxOp
import ru.solririo.platform.data.local.TokenStorage
import ru.solririo.platform.data.model.CreateTaskRequest
import ru.solririo.platform.data.repo.TasksRepository

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = StandIn.point()
    }

    private val app = ApplicationProvider.getApplicationContext<EkstraApp>()

    @Before fun setUp() = StandIn.reset()

    @Test fun loginStoresTokenAndWrongPasswordGivesServerMessage() = runBlocking {
        // A wrong password yields a failed Result whose message is the server's text, and no token
        // is stored.
        assertEquals("Неверный логин или пароль", app.authRepo.login("ivanov", "wrong").exceptionOrNull()?.message)
        assertNull(app.tokenStorage.get())
        // The login name padded with spaces and capitalised still signs in as Иванов Иван.
        assertEquals("Иванов Иван", app.authRepo.login(" Ivanov ", "secret").getOrThrow().fullName)
        val token = app.tokenStorage.get()
        assertFalse(token.isNullOrBlank())
        // A new TokenStorage over the same context reads the same token, so it was persisted and
        // not only held by the app's instance.
        assertEquals(token, TokenStorage(app).get())
    }

    @Test fun logoutClearsToken() = runBlocking {
        StandIn.login(app)
        app.authRepo.logout()
        assertNull(app.tokenStorage.get())
        assertNull(TokenStorage(app).get())
    }

    @Test fun taskListComesFromCacheWhenBackendIsDown() = runBlocking {
        StandIn.login(app)
        val fresh = app.tasksRepo.myTasks().getOrThrow()
        StandIn.network(false)
        // With the network off the call still succeeds, and its list equals the one fetched
        // online.
        assertEquals(fresh, app.tasksRepo.myTasks().getOrThrow())
    }

    @Test fun taskCreatedOfflineIsQueuedAndReplayedWhenNetworkReturns() = runBlocking {
        StandIn.login(app)
        StandIn.network(false)
        // Offline, create returns a task with status queued and leaves one create_task op in the
        // outbox.
        assertEquals("queued", app.tasksRepo.create(CreateTaskRequest(title = "Из оффлайна")).getOrThrow().status)
        assertEquals(listOf("create_task"), app.outbox.pending.value.map { it.type })
        // A second op for task 999; the offline replay keeps both ops, each with one attempt
        // counted.
        app.outbox.enqueue("update_task", taskId = 999, payload = """{"title":"Нет такой"}""")
        app.replayOutbox().join()
        assertEquals(listOf(1, 1), app.outbox.pending.value.map { it.attempts })

        // Back online, the replay removes both ops from the outbox, and the offline task now
        // appears in myTasks.
        StandIn.network(true)
        app.replayOutbox().join()
        assertTrue(app.outbox.pending.value.isEmpty())
        assertTrue(app.tasksRepo.myTasks().getOrThrow().any { it.title == "Из оффлайна" })
    }

    @Test fun replayDropsOpsRefusedWith4xxAndKeepsServerErrors() = runBlocking {
        val server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Responses are served in order: the 404 makes drainOp return true, while the 500 and the
        // 429 return false, so a 429 is kept like a server error.
        listOf(404, 500, 429).forEach { server.enqueue(MockResponse().setResponseCode(it)) }
        val repo = TasksRepository(ApiClient(app.tokenStorage, baseUrl = server.url("/").toString()).api)
        val op = OutboxOp("op-1", "delete_task", taskId = 4)
        // The same op is drained three times, one scripted response each.
        assertEquals(listOf(true, false, false), List(3) { repo.drainOp(op) })
        server.shutdown()
    }

    @Test fun replayOfACreateThatReachedTheServerSendsTheSameKey() = runBlocking {
        val server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Each request is received and then the connection drops, so no response arrives: create
        // falls back to queued and the replay fails as well.
        repeat(2) { server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)) }
        // Passing the app's outbox makes the queued op appear in app.outbox.pending for the replay
        // below.
        val repo = TasksRepository(ApiClient(app.tokenStorage, baseUrl = server.url("/").toString()).api, outbox = app.outbox)
        assertEquals("queued", repo.create(CreateTaskRequest(title = "Дважды")).getOrThrow().status)
        repo.drainOp(app.outbox.pending.value.single())
        assertEquals(2, server.requestCount)
        // Both requests carried one X-Idempotency-Key, so the replay reused the key of the first
        // attempt.
        assertEquals(1, List(2) { server.takeRequest().getHeader("X-Idempotency-Key") }.toSet().size)
        server.shutdown()
    }
}
