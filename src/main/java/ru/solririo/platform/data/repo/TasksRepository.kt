/*
 * Manages task data between the server API, an optional local list cache and an optional offline
 * queue. List reads go through fetch, which caches each successful server list under its scope
 * and, if the request fails, falls back to that cached list. Create, update and delete each
 * generate a UUID idempotency key. On a network error, when an outbox is present, they enqueue the
 * serialized request under that same key and return an optimistic result. drainOp later replays
 * queued entries with that key, and its Boolean result decides whether an entry leaves the queue.
 * The remaining actions are plain API calls wrapped in Result.
 */
package ru.solririo.platform.data.repo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.net.UnknownHostException
import java.util.UUID
import retrofit2.HttpException
import ru.solririo.platform.data.api.EkstraApi
import ru.solririo.platform.data.local.LocalStore
import ru.solririo.platform.data.local.Outbox
import ru.solririo.platform.data.local.OutboxOp
import ru.solririo.platform.data.model.AssignBody
import ru.solririo.platform.data.model.CreateTaskRequest
import ru.solririo.platform.data.model.DeadlineChangedItem
import ru.solririo.platform.data.model.DeadlineRequestBody
import ru.solririo.platform.data.model.DelegateBody
import ru.solririo.platform.data.model.MyApprovalsResponse
import ru.solririo.platform.data.model.RejectBody
import ru.solririo.platform.data.model.Task
import ru.solririo.platform.data.model.UpdateTaskRequest

/**
 * store and outbox are optional. Without a store, caching does nothing and cache reads come back
 * empty. Without an outbox, write errors are returned instead of being queued.
 */
class TasksRepository(
    private val api: EkstraApi,
    private val store: LocalStore? = null,
    private val outbox: Outbox? = null,
) {
    // Ручной moshi — чтобы сериализовать запросы в оффлайн-очередь
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    /**
     * These adapters both write the outbox payload on enqueue and parse it in drainOp, so the two
     * sides rely on the same JSON format.
     */
    private val createAdapter: JsonAdapter<CreateTaskRequest> = moshi.adapter(CreateTaskRequest::class.java)
    private val updateAdapter: JsonAdapter<UpdateTaskRequest> = moshi.adapter(UpdateTaskRequest::class.java)

    /**
     * UnknownHostException is already an IOException. Retrofit's HttpException is not, so any
     * server response with an error code is treated as a real failure and is never queued.
     */
    private fun isOfflineError(e: Throwable): Boolean = e is IOException || e is UnknownHostException

    /**
     * For example, scope "dept_5" maps to the key "tasks_dept_5".
     */
    private fun cacheKey(scope: String) = "tasks_$scope"

    private fun readCache(scope: String): List<Task> =
        store?.loadList(cacheKey(scope), Task::class.java) ?: emptyList()

    private fun writeCache(scope: String, list: List<Task>) {
        store?.saveList(cacheKey(scope), list, Task::class.java)
    }

    // Кэш хранит списки в том виде, как их отдаёт сервер.
    fun cachedMy() = readCache("my")
    fun cachedAssigned() = readCache("assigned")
    fun cachedAll() = readCache("all")
    /**
     * Each department has its own cache entry, so switching deptId never returns another
     * department's list.
     */
    fun cachedDept(deptId: Int) = readCache("dept_$deptId")
    fun cachedPending() = readCache("pending")
    fun cachedRejected() = readCache("rejected")

    // Читаем с сервера; при успехе — в кэш. При любой ошибке — фолбэк на кэш.
    // Ошибку отдаём только если кэш пуст.
    private suspend fun fetch(scope: String, call: suspend () -> List<Task>): Result<List<Task>> =
        runCatching { call() }
            .onSuccess { writeCache(scope, it) }
            .recoverCatching { readCache(scope).ifEmpty { throw it } }

    /**
     * Given a cached "my" list of 3 tasks, a network failure here returns success with those 3
     * tasks. With an empty cache, the original exception is returned instead.
     */
    suspend fun myTasks(): Result<List<Task>> = fetch("my") { api.myTasks() }
    // задачи, поставленные мной
    suspend fun myAssigned(): Result<List<Task>> = fetch("assigned") { api.myTasks(onlyAssignee = false) }
    suspend fun deptTasks(deptId: Int): Result<List<Task>> =
        fetch("dept_$deptId") { api.myTasks(deptId = deptId) }
    suspend fun allTasks(): Result<List<Task>> = fetch("all") { api.myTasks(includeDept = true) }
    suspend fun pending(): Result<List<Task>> = fetch("pending") { api.pendingTasks() }
    suspend fun pendingAssignment(): Result<List<Task>> =
        fetch("pending_assignment") { api.pendingAssignment() }
    suspend fun rejected(): Result<List<Task>> = fetch("rejected") { api.rejectedTasks() }
    /**
     * This call and the deadline-request calls below neither read nor write the cache, so a
     * failure is returned to the caller unchanged.
     */
    suspend fun myApprovals(): Result<MyApprovalsResponse> = runCatching { api.myApprovals() }
    // заявки на перенос дедлайна
    suspend fun deadlineChangedList(): Result<List<DeadlineChangedItem>> =
        runCatching { api.deadlineChangedList() }

    suspend fun approveDeadline(id: Int): Result<Unit> =
        runCatching { api.approveDeadlineRequest(id) }
    suspend fun rejectDeadline(id: Int, reason: String?): Result<Unit> =
        runCatching { api.rejectDeadlineRequest(id, RejectBody(reason)) }

    suspend fun detail(id: Int): Result<Task> = runCatching { api.taskDetail(id) }

    suspend fun create(req: CreateTaskRequest): Result<Task> {
        // A fresh key is made on every call and sent with the request. The same key becomes the
        // outbox entry id, so a replay carries the same idempotency key as the first attempt.
        val key = UUID.randomUUID().toString()
        return runCatching { api.createTask(req, key) }.recoverCatching { e ->
            if (isOfflineError(e) && outbox != null) {
                // The temporary id is minus the current millis modulo 1_000_000_000, which stays
                // between 0 and -999,999,999 and so fits in an Int.
                outbox.enqueue("create_task", payload = createAdapter.toJson(req), id = key)
                // оптимистичная заглушка с отрицательным временным id
                Task(
                    id = -(System.currentTimeMillis() % 1_000_000_000).toInt(),
                    title = req.title, description = req.description, deadline = req.deadline,
                    status = "queued", isOverdue = false,
                )
            } else throw e
        }
    }

    suspend fun update(id: Int, req: UpdateTaskRequest): Result<Task> {
        val key = UUID.randomUUID().toString()
        return runCatching { api.updateTask(id, req, key) }.recoverCatching { e ->
            if (isOfflineError(e) && outbox != null) {
                outbox.enqueue("update_task", taskId = id, payload = updateAdapter.toJson(req), id = key)
                // The optimistic task holds only the fields from the request. Any other fields
                // keep their constructor defaults rather than the server's values.
                Task(id = id, title = req.title, description = req.description, status = req.status)
            } else throw e
        }
    }

    /**
     * complete, cancel and takeToWork go through update, so they are queued offline in the same
     * way.
     */
    suspend fun complete(id: Int): Result<Task> = update(id, UpdateTaskRequest(status = "done"))
    suspend fun cancel(id: Int): Result<Task> = update(id, UpdateTaskRequest(status = "cancelled"))

    /** Удалить задачу; без сети операция уходит в оффлайн-очередь. */
    suspend fun delete(id: Int): Result<Unit> {
        val key = UUID.randomUUID().toString()
        // While offline, enqueue runs as the last expression in this branch, so its result decides
        // the value this Result carries.
        return runCatching { api.deleteTask(id, key); Unit }.recoverCatching { e ->
            if (isOfflineError(e) && outbox != null) {
                outbox.enqueue("delete_task", taskId = id, id = key)
            } else throw e
        }
    }

    // запрос на перенос дедлайна
    suspend fun requestDeadline(id: Int, newDeadline: String, reason: String): Result<Unit> =
        runCatching { api.requestDeadline(id, DeadlineRequestBody(newDeadline, reason)) }

    // --- на рассмотрении ---
    suspend fun approve(id: Int): Result<Task> = runCatching { api.approvePending(id) }
    suspend fun reject(id: Int, reason: String): Result<Unit> =
        runCatching { api.rejectPending(id, RejectBody(reason)) }

    suspend fun assignPending(id: Int, body: AssignBody): Result<Task> =
        runCatching { api.assignPending(id, body) }

    // перепоручить задачу другому пользователю
    suspend fun delegate(id: Int, toUserId: Int, reason: String): Result<Task> =
        runCatching { api.delegate(id, DelegateBody(toUserId, reason)) }

    // действия карточки задачи — через существующие вызовы API
    suspend fun takeToWork(id: Int): Result<Task> = update(id, UpdateTaskRequest(status = "in_progress"))
    /**
     * This sends the same API request as requestDeadline, except that the reason may be null.
     */
    suspend fun extendDeadline(id: Int, newDeadline: String, reason: String?): Result<Unit> =
        runCatching { api.requestDeadline(id, DeadlineRequestBody(newDeadline, reason)) }
    /**
     * A non-null toUserId delegates to that user. Otherwise the task is updated with departmentId
     * and status "pending_assignment", and that update can be queued offline.
     */
    suspend fun reassign(id: Int, toUserId: Int?, departmentId: Int?, reason: String): Result<Task> =
        toUserId?.let { delegate(id, it, reason) } ?: update(id, UpdateTaskRequest(departmentId = departmentId, status = "pending_assignment"))

    /**
     * Переиграть операцию из оффлайн-очереди. true = op можно удалить из очереди (выполнена,
     * неизвестна, без данных или отклонена сервером с 4xx), false — транзиентный сбой
     * (сеть/5xx/408/429), оставляем в очереди.
     */
    suspend fun drainOp(op: OutboxOp): Boolean = try {
        // Entries of an unknown type fall through to Unit, then return true and are dropped.
        when (op.type) {
            "create_task" -> {
                // A missing payload, or JSON that parses to null, drops the entry by returning
                // true.
                val body = op.payload?.let { createAdapter.fromJson(it) } ?: return true
                // op.id используется как ключ идемпотентности
                api.createTask(body, op.id)
            }
            "update_task" -> {
                val id = op.taskId ?: return true
                // A missing payload still sends an empty UpdateTaskRequest, but a missing taskId
                // drops the entry.
                val body = op.payload?.let { updateAdapter.fromJson(it) } ?: UpdateTaskRequest()
                api.updateTask(id, body, op.id)
            }
            "delete_task" -> {
                val id = op.taskId ?: return true
                api.deleteTask(id, op.id)
            }
            else -> Unit
        }
        // This is reached only when the API call returned without throwing.
        true
    } catch (e: Throwable) {
        // For example, 404 gives true, so the entry is dropped, while 429, 503 and IOException
        // give false, so it is kept. Any other exception, including a JSON parse failure, also
        // keeps the entry.
        e is HttpException && e.code() in 400..499 && e.code() !in setOf(408, 429)
    }
}
