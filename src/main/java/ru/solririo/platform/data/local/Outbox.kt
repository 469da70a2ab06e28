/*
 * Keeps a durable queue of pending operations, mirrored in a StateFlow for observers and saved
 * through LocalStore under a single key. The queue is read from disk once, at construction. After
 * that, every change goes through persist, which writes the whole list and then publishes it.
 * Mutations run under a mutex, so concurrent enqueue, failure and remove calls each build on the
 * previous one's result.
 */
package ru.solririo.platform.data.local

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

class Outbox(
    private val context: Context,
    private val store: LocalStore,
) {

    private val mutex = Mutex()
    private val key = "outbox"
    private val _state = MutableStateFlow<List<OutboxOp>>(loadAll())
    val pending: StateFlow<List<OutboxOp>> = _state

    private fun loadAll() = store.loadList(key, OutboxOp::class.java) ?: emptyList()

    private fun persist(list: List<OutboxOp>) {
        store.saveList(key, list, OutboxOp::class.java)
        _state.value = list
    }

    /** Уровень «сеть вообще доступна» (есть интернет). */
    fun isOnline(): Boolean {
        // Without a ConnectivityManager the device counts as online; with one, the active network
        // needs both the INTERNET and VALIDATED capabilities.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        val net = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(net) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    suspend fun enqueue(type: String, taskId: Int? = null, payload: String? = null, id: String = UUID.randomUUID().toString()): OutboxOp {
        val op = OutboxOp(
            id,
            type,
            taskId,
            payload,
        )
        // Appends at the end, so the list keeps the order in which operations were enqueued.
        mutex.withLock { persist(_state.value.toMutableList().apply { add(op) }) }
        return op
    }

    suspend fun markFailure(opId: String, err: String?) = mutex.withLock {
        val list = _state.value.toMutableList()
        val idx = list.indexOfFirst { it.id == opId }
        if (idx >= 0) {
            val o = list[idx]
            // An unknown id leaves the list unchanged, and the stored error keeps at most its
            // first 300 characters.
            list[idx] = o.copy(attempts = o.attempts + 1, lastError = err?.take(300))
            persist(list)
        }
    }

    suspend fun remove(opId: String) = mutex.withLock {
        persist(_state.value.filterNot { it.id == opId })
    }

    suspend fun snapshot(): List<OutboxOp> = mutex.withLock { _state.value.toList() }

    suspend fun clear() = mutex.withLock { persist(emptyList()) }
}
