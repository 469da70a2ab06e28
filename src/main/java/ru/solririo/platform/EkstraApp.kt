/*
 * Builds the app-wide data layer once in onCreate and exposes it through public fields that
 * screens reach by casting applicationContext; token storage feeds the API client, and one
 * LocalStore is shared by the outbox and three repositories. It also saves the stack trace of an
 * uncaught crash to a file, and it drains the offline outbox at startup and whenever a default
 * network appears, running one drain at a time.
 */
package ru.solririo.platform

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import com.google.firebase.FirebaseApp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.solririo.platform.data.api.ApiClient
import ru.solririo.platform.data.local.LocalStore
import ru.solririo.platform.data.local.Outbox
import ru.solririo.platform.data.local.TokenStorage
import ru.solririo.platform.data.repo.AuthRepository
import ru.solririo.platform.data.repo.ChatRepository
import ru.solririo.platform.data.repo.SectionsRepository
import ru.solririo.platform.data.repo.TasksRepository

class EkstraApp : Application() {

    /**
     * These lateinit fields are set only in onCreate, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tokenStorage: TokenStorage
    lateinit var apiClient: ApiClient
    lateinit var outbox: Outbox
    lateinit var authRepo: AuthRepository
    lateinit var tasksRepo: TasksRepository
    lateinit var chatRepo: ChatRepository
    lateinit var sectionsRepo: SectionsRepository

    /** Текст последнего падения приложения; его показывает профиль. */
    val crashFile: File get() = File(filesDir, "last-crash.txt")

    /**
     * SupervisorJob stops one failed replay from cancelling the scope and every later replay;
     * nothing here cancels the scope, so it lasts as long as the process.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val replayLock = Mutex()

    override fun onCreate() {
        super.onCreate()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is saved and called after the write, so the platform's usual crash
        // handling still runs; runCatching keeps a failed write from hiding the original
        // exception.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            runCatching { crashFile.writeText(e.stackTraceToString()) }
            previous?.uncaughtException(thread, e)
        }
        FirebaseApp.initializeApp(this)
        tokenStorage = TokenStorage(this)
        apiClient = ApiClient(tokenStorage, this, backendUrl(ApiClient.BASE_URL))
        val store = LocalStore(this)
        outbox = Outbox(this, store)
        authRepo = AuthRepository(apiClient.api, tokenStorage)
        tasksRepo = TasksRepository(apiClient.api, store, outbox)
        chatRepo = ChatRepository(apiClient.api, tokenStorage, apiClient.okHttp, store)
        sectionsRepo = SectionsRepository(apiClient.api, store)
        replayOutbox()
        // onAvailable also fires right after registration when a default network already exists,
        // so this replay can overlap the one started just above; the mutex queues it.
        getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    replayOutbox()
                }
            },
        )
    }

    /** Фиксированный хост в [url] заменяется адресом из настройки ekstra.backend, если она задана. */
    fun backendUrl(url: String): String =
        System.getProperty("ekstra.backend")?.let { url.replaceFirst(Regex("^https?://[^/]+/"), it.trimEnd('/') + "/") } ?: url

    /** Переигрывает оффлайн-очередь: выполненные и отклонённые сервером операции удаляются, прочие остаются. */
    fun replayOutbox() = scope.launch {
        replayLock.withLock {
            for (op in outbox.snapshot()) {
                // A false result keeps the op and records the failure, but the loop still goes on,
                // so one stuck op does not block the ops after it.
                if (tasksRepo.drainOp(op)) outbox.remove(op.id) else outbox.markFailure(op.id, "не доставлено")
            }
        }
    }
}
