/*
 * STAND-IN for the company's REST backend, which can't be had here: for tests and local runs only.
 * A small working server (okhttp MockWebServer + Dispatcher on 127.0.0.1) that keeps its state in memory,
 * seeded from stubs/seed.json, and implements the endpoints of data/api/EkstraApi.kt that the app calls, plus the
 * assistant's api/assistant/send and api/assistant/history. JSON uses the models' @Json (snake_case) names.
 * Every route but auth/login and the uploaded files under media/ needs "Authorization: Bearer <token>".
 */
package stubs

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import java.io.File
import java.net.InetAddress
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.TemporalAdjusters
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer

private typealias J = MutableMap<String, Any?>

class StubBackend(private val seed: File = File("stubs/seed.json")) {
    /** A request as it reached the stand-in: method, path with query, body text. */
    data class Recorded(val method: String, val path: String, val body: String)

    private class Fail(val code: Int, val detail: String) : Exception(detail)

    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val server = MockWebServer()
    val requests: MutableList<Recorded> = CopyOnWriteArrayList()
    val url: String get() = "http://127.0.0.1:${server.port}/"
    /** While true every connection is dropped unanswered, as when the device has no network. */
    @Volatile var offline = false

    private lateinit var db: Map<String, MutableList<J>>
    private val tokens = HashMap<String, Int>()
    private val media = HashMap<String, Pair<String, ByteArray>>()
    private val pending = HashMap<Int, J>()
    private val idem = HashMap<String, Int>()
    private val devices = HashMap<Int, MutableSet<String>>()
    private val history = HashMap<Int, MutableList<Map<String, Any?>>>()
    private var uploads = 100

    init { reset() }

    fun start(port: Int = 0): StubBackend = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
            override fun peek() = if (offline) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) else super.peek()
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    fun shutdown() = server.shutdown()

    /** Back to the seed: data, tokens, uploads, device tokens, assistant history and recorded requests. */
    @Synchronized
    fun reset() {
        @Suppress("UNCHECKED_CAST")
        db = (norm(json.fromJson(seed.readText())) as Map<String, MutableList<J>>)
        listOf(tokens, media, pending, idem, devices, history).forEach { it.clear() }
        requests.clear()
        uploads = 100
        offline = false
        for (f in t("files")) media[f.s("url")!!] = f.s("mime")!! to f.s("text")!!.toByteArray()
    }

    private fun norm(v: Any?): Any? = when (v) {
        is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to norm(it.value) }
        is List<*> -> v.mapTo(ArrayList()) { norm(it) }
        is Double -> if (v % 1.0 == 0.0 && abs(v) < Int.MAX_VALUE) v.toInt() else v
        else -> v
    }

    private fun J.s(k: String) = this[k] as String?
    private fun J.i(k: String) = (this[k] as Number?)?.toInt()
    private fun J.ints(k: String) = (this[k] as List<*>?).orEmpty().map { (it as Number).toInt() }
    private fun J.num(k: String) = (this[k] as Number?)?.toDouble() ?: 0.0
    private fun t(table: String) = db.getValue(table)
    private fun find(table: String, id: Int?) = t(table).firstOrNull { it.i("id") == id }
    private fun get(table: String, id: Int?, missing: String) = find(table, id) ?: throw Fail(404, missing)
    private fun insert(table: String, row: J): J =
        (linkedMapOf<String, Any?>("id" to (t(table).maxOfOrNull { it.i("id")!! } ?: 0) + 1) + row).toMutableMap().also { t(table) += it }

    private fun name(userId: Int?) = find("users", userId)?.s("full_name")
    private fun deptName(id: Int?) = find("departments", id)?.s("name")
    private fun link(u: String?) = u?.let { if (it.startsWith("http")) it else url + it }
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
    private fun date(s: String?) = s?.ifBlank { null }?.let {
        try { LocalDate.parse(it.take(10)).toString() } catch (e: DateTimeParseException) { throw Fail(422, "Некорректная дата: $it") }
    }
    private fun ru(d: String?) = d?.let { LocalDate.parse(it).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) }
    private fun checkUsers(ids: List<Int>) = ids.forEach { if (find("users", it) == null) throw Fail(422, "Пользователь $it не найден") }

    private fun user(u: J) = u.filterKeys { it != "password" } + mapOf("department_name" to deptName(u.i("department_id")), "avatar_url" to link(u.s("avatar_url")))

    private val done = setOf("done", "completed")
    private val statuses = setOf("pending_approval", "pending_assignment", "active", "in_progress", "overdue", "done", "completed", "cancelled", "rejected")
    private fun overdue(x: J) = x.s("deadline")?.let { it < LocalDate.now().toString() } == true && x.s("status") !in done + setOf("cancelled", "rejected")
    private fun task(x: J): Map<String, Any?> {
        val ids = x.ints("assignee_ids")
        return x + mapOf(
            "is_overdue" to overdue(x),
            "is_important" to (x["is_important"] == true),
            "assignees" to ids.map { mapOf("id" to it, "full_name" to name(it), "status" to x["status"]) },
            "assignee_id" to ids.firstOrNull(),
            "assignee_name" to ids.mapNotNull(::name).joinToString(", ").ifEmpty { null },
            "creator_name" to name(x.i("creator_id")),
            "department_name" to deptName(x.i("department_id")))
    }
    private fun stats(ts: List<J>): J {
        val d = ts.count { it.s("status") in done }
        return linkedMapOf("total" to ts.size, "done" to d, "active" to ts.count { it.s("status") in setOf("active", "in_progress") },
            "overdue" to ts.count(::overdue), "efficiency_percent" to if (ts.isEmpty()) 0 else d * 100 / ts.size)
    }
    private fun changeDeadline(x: J, newDeadline: String?, by: Int) {
        if (x["original_deadline"] == null) x["original_deadline"] = x["deadline"]
        x["deadline"] = newDeadline
        x["deadline_changed_at"] = now()
        x["deadline_changed_by_id"] = by
    }
    private fun deadlineRequest(r: J) = r + mapOf("task_title" to find("tasks", r.i("task_id"))?.s("title"), "requester_name" to name(r.i("requester_id")))

    private fun msg(m: J) = m + mapOf("user_id" to m["sender_id"], "sender_name" to name(m.i("sender_id")), "is_pinned" to (m["is_pinned"] == true),
        "attachment" to (m["attachment"] as J?)?.let { it + ("url" to link(it.s("url"))) })
    private fun chat(c: J, me: Int): Map<String, Any?> {
        val msgs = t("messages").filter { it.i("chat_id") == c.i("id") }
        val read = (c["read"] as J).i(me.toString()) ?: 0
        val last = msgs.lastOrNull()
        return c.filterKeys { it != "read" } + mapOf(
            "name" to if (c.s("type") == "dm") name(c.ints("member_ids").firstOrNull { it != me }) else c.s("name"),
            "is_group" to (c.s("type") == "group"),
            "last_message" to last?.let { it.s("text")?.ifBlank { null } ?: (it["attachment"] as J?)?.s("name") },
            "last_message_at" to last?.get("created_at"),
            "unread_count" to msgs.count { it.i("id")!! > read && it.i("sender_id") != me },
            "avatar_url" to link(c.s("avatar_url")))
    }

    private fun article(a: J): Map<String, Any?> {
        val fact = t("transactions").filter { it.i("article_id") == a.i("id") }.sumOf { it.num("amount") }
        return a + mapOf("plan" to a.num("plan"), "fact" to fact, "remaining" to a.num("plan") - fact)
    }

    private fun reply(code: Int, body: Any?) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(json.toJson(body))

    private fun handle(r: RecordedRequest): MockResponse {
        if (offline) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        val bytes = r.body.readByteArray()
        requests += Recorded(r.method.orEmpty(), r.path.orEmpty(), String(bytes))
        return synchronized(this) {
            try {
                Call(r.method.orEmpty(), r.requestUrl!!, r.getHeader("Authorization"), r.getHeader("Content-Type"), r.getHeader("X-Idempotency-Key"), bytes).run()
            } catch (f: Fail) {
                reply(f.code, mapOf("detail" to f.detail))
            } catch (e: Exception) {
                val input = e is ClassCastException || e is JsonDataException || e is JsonEncodingException || e is java.io.IOException
                if (!input) e.printStackTrace()
                reply(if (input) 422 else 500, mapOf("detail" to (if (input) "Некорректные данные: " else "Ошибка сервера: ") + e.message))
            }
        }
    }

    /** One request: its route match, body and caller. */
    private inner class Call(val method: String, val hu: HttpUrl, val auth: String?, val ctype: String?, val key: String?, val bytes: ByteArray) {
        val segs = hu.pathSegments.filter { it.isNotEmpty() }
        var a = IntArray(0)
        @Suppress("UNCHECKED_CAST")
        val body: J by lazy { if (bytes.isEmpty()) LinkedHashMap() else norm(json.fromJson(String(bytes))) as J }
        lateinit var me: J
        val myId get() = me.i("id")!!
        val myDepts get() = me.ints("department_ids") + listOfNotNull(me.i("department_id"))
        val lead get() = 1 in myDepts

        fun q(name: String) = hu.queryParameter(name)?.ifBlank { null }
        fun ok(v: Any? = mapOf("ok" to true)) = reply(200, v)

        /** Matches "METHOD seg/seg/N" routes, where each N (written as a star) takes an integer id into [a]. */
        fun on(route: String): Boolean {
            val (m, p) = route.split(' ')
            val ps = p.split('/')
            if (m != method || ps.size != segs.size) return false
            val caps = ArrayList<Int>()
            for (k in ps.indices) when (ps[k]) {
                "*" -> caps += segs[k].toIntOrNull() ?: return false
                segs[k] -> {}
                else -> return false
            }
            a = caps.toIntArray()
            return true
        }

        fun mine(x: J) = myId in x.ints("assignee_ids") || x.i("creator_id") == myId
        fun task0(id: Int) = get("tasks", id, "Задача не найдена")
        fun canEdit(x: J) { if (!lead && !mine(x)) throw Fail(403, "Нет прав на эту задачу") }
        fun chat0(id: Int) = find("chats", id)?.takeIf { myId in it.ints("member_ids") } ?: throw Fail(404, "Чат не найден")
        fun message0(c: J, mid: Int) = t("messages").firstOrNull { it.i("id") == mid && it.i("chat_id") == c.i("id") } ?: throw Fail(404, "Сообщение не найдено")
        fun pendingTasks() = t("tasks").filter { it.s("status") == "pending_approval" && (lead || mine(it)) }
        fun deadlineRequests() = t("deadline_requests").filter { it.s("status") == "pending" && (lead || find("tasks", it.i("task_id"))?.i("creator_id") == myId) }
        fun assignees(): List<Int> = body.ints("assignee_ids").ifEmpty { listOfNotNull(body.i("assignee_id")) }.also(::checkUsers)

        /** Stores the multipart part "file" under media/ and returns it as an attachment. */
        fun file(): J {
            val boundary = ctype?.toMediaTypeOrNull()?.parameter("boundary") ?: throw Fail(422, "Ожидается multipart с частью file")
            MultipartReader(Buffer().write(bytes), boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: throw Fail(422, "Нет файла")
                    val cd = part.headers["Content-Disposition"].orEmpty()
                    if (!cd.contains("name=\"file\"")) continue
                    val fileName = Regex("filename=\"([^\"]*)\"").find(cd)?.groupValues?.get(1)?.ifBlank { null } ?: "file"
                    val data = part.body.readByteArray()
                    val path = "media/${++uploads}/" + fileName.replace(Regex("[^A-Za-z0-9._-]"), "_")
                    val mime = part.headers["Content-Type"] ?: "application/octet-stream"
                    media[path] = mime to data
                    return mutableMapOf("url" to path, "name" to fileName, "mime" to mime, "size" to data.size)
                }
            }
        }

        fun run(): MockResponse {
            if (method == "GET" && segs.firstOrNull() == "media") {
                val (mime, data) = media[segs.joinToString("/")] ?: throw Fail(404, "Файл не найден")
                return MockResponse().setHeader("Content-Type", mime).setBody(Buffer().write(data))
            }
            if (!on("POST auth/login")) {
                me = tokens[auth?.removePrefix("Bearer ")?.trim()]?.let { find("users", it) } ?: throw Fail(401, "Не авторизован")
            }
            return when {
                on("POST auth/login") -> {
                    val u = t("users").firstOrNull { it.s("username").equals(body.s("username"), true) && it.s("password") == body.s("password") }
                        ?: throw Fail(401, "Неверный логин или пароль")
                    val token = UUID.randomUUID().toString()
                    tokens[token] = u.i("id")!!
                    ok(mapOf("access_token" to token, "token_type" to "bearer", "user" to user(u)))
                }
                on("GET auth/me") -> ok(user(me))

                // --- users, departments ---
                on("GET users") -> ok(t("users").map(::user))
                on("PATCH users/me") -> {
                    val np = body.s("new_password")
                    if (np != null || body.s("current_password") != null) {
                        if (body.s("current_password") != me.s("password")) throw Fail(400, "Неверный текущий пароль")
                        if (np.isNullOrBlank()) throw Fail(422, "Новый пароль не может быть пустым")
                        me["password"] = np
                    }
                    ok(user(me))
                }
                on("POST users/me/avatar") -> { me["avatar_url"] = file().s("url"); ok(user(me)) }
                on("GET departments") -> ok(t("departments"))

                // --- chat ---
                on("GET chat") -> ok(t("chats").filter { myId in it.ints("member_ids") }.map { chat(it, myId) }
                    .sortedByDescending { it["last_message_at"] as String? ?: "" })
                on("GET chat/users") -> ok(t("users").filter { it.i("id") != myId }.map {
                    mapOf("id" to it["id"], "full_name" to it["full_name"], "position" to it["position"],
                        "department_name" to deptName(it.i("department_id")), "avatar_url" to link(it.s("avatar_url")))
                })
                on("POST chat/dm/*") -> {
                    get("users", a[0], "Пользователь не найден")
                    if (a[0] == myId) throw Fail(422, "Нельзя написать самому себе")
                    val found = t("chats").firstOrNull { it.s("type") == "dm" && it.ints("member_ids").toSet() == setOf(myId, a[0]) }
                    val c = found ?: insert("chats", mutableMapOf("type" to "dm", "member_ids" to listOf(myId, a[0]), "read" to mutableMapOf<String, Any?>()))
                    ok(mapOf("chat_id" to c["id"], "created" to (found == null)))
                }
                on("POST chat/group") -> {
                    val n = body.s("name")?.trim().orEmpty()
                    if (n.isEmpty()) throw Fail(422, "Название группы не может быть пустым")
                    val ids = body.ints("member_ids").also(::checkUsers)
                    val c = insert("chats", mutableMapOf("type" to "group", "name" to n, "member_ids" to (listOf(myId) + ids).distinct(), "read" to mutableMapOf<String, Any?>()))
                    ok(mapOf("chat_id" to c["id"], "created" to true))
                }
                on("GET chat/*/messages") -> {
                    val c = chat0(a[0])
                    ok(t("messages").filter { it.i("chat_id") == c.i("id") }.takeLast(q("limit")?.toIntOrNull() ?: 50).map(::msg))
                }
                on("POST chat/*/messages") -> {
                    val c = chat0(a[0])
                    val text = body.s("text")?.trim().orEmpty()
                    val att = body.i("attachment_id")?.let { pending.remove(it) ?: throw Fail(422, "Вложение не найдено") }
                    if (text.isEmpty() && att == null) throw Fail(422, "Пустое сообщение")
                    body.i("reply_to_id")?.let { message0(c, it) }
                    val m = insert("messages", mutableMapOf("chat_id" to c.i("id"), "sender_id" to myId, "text" to text,
                        "created_at" to now(), "reply_to_id" to body.i("reply_to_id"), "attachment" to att))
                    (c["read"] as J)[myId.toString()] = m["id"]
                    ok(msg(m))
                }
                on("POST chat/*/upload") -> {
                    chat0(a[0])
                    val att = file()
                    pending[uploads] = att
                    ok(att + mapOf("pending_id" to uploads, "url" to link(att.s("url"))))
                }
                on("POST chat/*/read") -> {
                    val c = chat0(a[0])
                    (c["read"] as J)[myId.toString()] = t("messages").filter { it.i("chat_id") == c.i("id") }.maxOfOrNull { it.i("id")!! } ?: 0
                    ok()
                }
                on("DELETE chat/*/messages/*") -> {
                    val m = message0(chat0(a[0]), a[1])
                    if (m.i("sender_id") != myId) throw Fail(403, "Можно удалять только свои сообщения")
                    t("messages").remove(m)
                    ok()
                }
                on("POST chat/*/messages/*/pin") -> { message0(chat0(a[0]), a[1])["is_pinned"] = true; ok() }
                on("DELETE chat/*/messages/*/pin") -> { message0(chat0(a[0]), a[1])["is_pinned"] = false; ok() }
                on("GET chat/*/pinned") -> {
                    val c = chat0(a[0])
                    ok(t("messages").filter { it.i("chat_id") == c.i("id") && it["is_pinned"] == true }.map(::msg))
                }

                // --- tasks ---
                on("GET tasks") -> {
                    val dept = q("dept_id")?.toIntOrNull()
                    ok(t("tasks").filter { x ->
                        when {
                            dept != null -> x.i("department_id") == dept
                            q("include_dept") == "true" -> lead || mine(x) || x.i("department_id") in myDepts
                            q("only_assignee") == "false" -> x.i("creator_id") == myId
                            else -> mine(x)
                        }
                    }.map(::task))
                }
                on("POST tasks") -> {
                    key?.let { k -> idem[k]?.let { return ok(task(task0(it))) } }
                    val title = body.s("title")?.trim().orEmpty()
                    if (title.isEmpty()) throw Fail(422, "Название задачи не может быть пустым")
                    val toDept = body.i("dept_assignee_id")
                    val ids = if (toDept != null) emptyList() else assignees().ifEmpty { listOf(myId) }
                    val deptId = toDept ?: body.i("department_id") ?: find("users", ids.first())?.i("department_id")
                    if (deptId != null && find("departments", deptId) == null) throw Fail(422, "Отдел не найден")
                    val important = body["is_important"] == true
                    val x = insert("tasks", mutableMapOf("title" to title, "description" to body.s("description"), "deadline" to date(body.s("deadline")),
                        "status" to if (toDept != null) "pending_assignment" else "active", "priority" to if (important) "high" else "normal",
                        "is_important" to important, "creator_id" to myId, "assignee_ids" to ids, "department_id" to deptId,
                        "task_type" to body.s("task_type"), "recurrence" to body.s("recurrence"), "created_at" to now()))
                    key?.let { idem[it] = x.i("id")!! }
                    ok(task(x))
                }
                on("GET tasks/pending") -> ok(pendingTasks().map(::task))
                on("GET tasks/rejected") -> ok(t("tasks").filter { it.s("status") == "rejected" && mine(it) }.map(::task))
                on("POST tasks/pending/*/approve") || on("POST tasks/pending/*/reject") -> {
                    val x = task0(a[0])
                    if (x.s("status") != "pending_approval") throw Fail(422, "Задача не ожидает согласования")
                    if (!lead) throw Fail(403, "Согласовать может только руководство")
                    if (segs.last() == "approve") x["status"] = "active" else { x["status"] = "rejected"; x["reject_reason"] = body.s("reason") }
                    ok(task(x))
                }
                on("POST tasks/*/deadline-request") -> {
                    val x = task0(a[0])
                    canEdit(x)
                    val nd = date(body.s("new_deadline")) ?: throw Fail(422, "Укажите новый срок")
                    val applied = x.i("creator_id") == myId
                    if (applied) changeDeadline(x, nd, myId)
                    else insert("deadline_requests", mutableMapOf("task_id" to x["id"], "old_deadline" to x["deadline"], "new_deadline" to nd,
                        "reason" to body.s("reason"), "status" to "pending", "requester_id" to myId, "created_at" to now()))
                    ok(mapOf("ok" to true, "applied" to applied))
                }
                on("POST tasks/deadline-requests/*/approve") || on("POST tasks/deadline-requests/*/reject") -> {
                    val r = get("deadline_requests", a[0], "Запрос не найден")
                    if (r.s("status") != "pending") throw Fail(422, "Запрос уже рассмотрен")
                    val x = task0(r.i("task_id")!!)
                    if (!lead && x.i("creator_id") != myId) throw Fail(403, "Решение принимает автор задачи")
                    if (segs.last() == "approve") { changeDeadline(x, r.s("new_deadline"), myId); r["status"] = "approved" }
                    else { r["status"] = "rejected"; r["reject_reason"] = body.s("reason") }
                    ok()
                }
                on("GET tasks/my-approvals") -> ok(mapOf("pending_tasks" to pendingTasks().map(::task), "deadline_requests" to deadlineRequests().map(::deadlineRequest)))
                on("GET tasks/deadline-changed-list") -> ok(t("tasks").filter { it["original_deadline"] != null && mine(it) }.map {
                    val ids = it.ints("assignee_ids")
                    mapOf("id" to it["id"], "title" to it["title"], "status" to it["status"], "creator_id" to it["creator_id"],
                        "creator_name" to name(it.i("creator_id")), "assignee_id" to ids.firstOrNull(), "assignee_name" to name(ids.firstOrNull()),
                        "original_deadline" to it["original_deadline"], "original_deadline_ru" to ru(it.s("original_deadline")),
                        "deadline" to it["deadline"], "deadline_ru" to ru(it.s("deadline")), "deadline_changed_at" to it["deadline_changed_at"],
                        "deadline_changed_by_id" to it["deadline_changed_by_id"], "deadline_changed_by_name" to name(it.i("deadline_changed_by_id")),
                        "is_creator" to (it.i("creator_id") == myId), "is_assignee" to (myId in ids))
                })
                on("GET tasks/*") -> ok(task(task0(a[0])))
                on("PATCH tasks/*") -> {
                    val x = task0(a[0])
                    canEdit(x)
                    body.s("title")?.let { if (it.isBlank()) throw Fail(422, "Название задачи не может быть пустым"); x["title"] = it.trim() }
                    body.s("description")?.let { x["description"] = it }
                    assignees().takeIf { it.isNotEmpty() }?.let { x["assignee_ids"] = it }
                    date(body.s("deadline"))?.let { x["deadline"] = it }
                    body.s("status")?.let { if (it !in statuses) throw Fail(422, "Неизвестный статус $it"); x["status"] = it }
                    (body["is_important"] as Boolean?)?.let { x["is_important"] = it }
                    body.i("department_id")?.let { get("departments", it, "Отдел не найден"); x["department_id"] = it }
                    ok(task(x))
                }
                on("DELETE tasks/*") -> {
                    if (key != null && key in idem) return ok()
                    val x = task0(a[0])
                    if (!lead && x.i("creator_id") != myId) throw Fail(403, "Удалить задачу может только её автор")
                    t("tasks").remove(x)
                    t("deadline_requests").removeAll { it.i("task_id") == a[0] }
                    key?.let { idem[it] = a[0] }
                    ok()
                }

                // --- projects, news, notifications, push ---
                on("GET projects") || on("GET projects/*") -> {
                    val view = { p: J ->
                        val ts = t("tasks").filter { it.i("project_id") == p.i("id") }
                        val arts = t("articles").filter { it.i("project_id") == p.i("id") }.map(::article)
                        p + mapOf("creator_name" to name(p.i("creator_id")), "department_name" to deptName(p.i("department_id")),
                            "task_count" to ts.size, "done_count" to ts.count { it.s("status") in done },
                            "budget_planned" to arts.sumOf { it["plan"] as Double }, "budget_spent" to arts.sumOf { it["fact"] as Double })
                    }
                    if (a.isEmpty()) ok(t("projects").map(view)) else ok(view(get("projects", a[0], "Проект не найден")))
                }
                on("GET projects/*/tasks") -> {
                    get("projects", a[0], "Проект не найден")
                    ok(t("tasks").filter { it.i("project_id") == a[0] }.map(::task))
                }
                on("GET news") -> ok(t("news").sortedByDescending { it.s("created_at") }.map { it + ("author_name" to name(it.i("author_id"))) })
                on("GET notifications") -> ok(t("notifications").filter { it.i("user_id") == myId }
                    .sortedByDescending { it.s("created_at") }.map { it + ("is_read" to (it["is_read"] == true)) })
                on("GET notifications/unread-count") -> ok(mapOf("count" to t("notifications").count { it.i("user_id") == myId && it["is_read"] != true }))
                on("POST notifications/*/read") -> {
                    val n = find("notifications", a[0])?.takeIf { it.i("user_id") == myId } ?: throw Fail(404, "Уведомление не найдено")
                    n["is_read"] = true
                    ok()
                }
                on("POST notifications/read-all") -> { t("notifications").filter { it.i("user_id") == myId }.forEach { it["is_read"] = true }; ok() }
                on("POST push/android/register") -> {
                    devices.getOrPut(myId) { mutableSetOf() } += body.s("token")?.ifBlank { null } ?: throw Fail(422, "Пустой токен устройства")
                    ok()
                }

                // --- invoices, reports, calendar, learning, budget ---
                on("GET invoices") -> {
                    val s = q("status")
                    if (s != null && s !in setOf("pending", "approved", "paid", "rejected")) throw Fail(422, "Неизвестный статус $s")
                    ok(t("invoices").filter { s == null || it.s("status") == s }.map {
                        it + mapOf("creator_name" to name(it.i("creator_id")), "accountant_name" to name(it.i("accountant_id")))
                    })
                }
                on("GET reports/efficiency/my") -> ok(stats(t("tasks").filter(::mine)))
                on("GET reports/efficiency/overview") -> ok(stats(t("tasks")).apply {
                    put("departments", t("departments").associate { d -> d.s("name") to stats(t("tasks").filter { it.i("department_id") == d.i("id") }) })
                })
                on("GET reports/weekly") -> {
                    val start = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                    val days = (0L..6L).map { start.plusDays(it).toString() }
                    val ts = t("tasks").filter { mine(it) && it.s("deadline") in days }
                    ok(linkedMapOf<String, Any?>("week_start" to days.first(), "week_end" to days.last()) + stats(ts) +
                        ("days" to days.associateWith { d -> ts.count { it.s("deadline") == d } }))
                }
                on("GET calendar/events") -> {
                    val from = date(q("from_"))
                    val to = date(q("to"))
                    ok(t("events").filter { e ->
                        val d = e.s("start_at")!!.take(10)
                        myId in e.ints("user_ids") && (from == null || d >= from) && (to == null || d <= to)
                    })
                }
                on("GET calendar/pending") -> ok(t("events").filter { it.s("status") == "pending" && myId in it.ints("user_ids") })
                on("GET learning/courses") || on("GET learning/courses/*") -> {
                    val view = { c: J -> c + mapOf("card_count" to (c["slides"] as List<*>).size, "question_count" to (c["questions"] as List<*>).size) }
                    if (a.isEmpty()) ok(t("courses").map { view(it) - "slides" - "questions" }) else ok(view(get("courses", a[0], "Курс не найден")))
                }
                on("GET budget/overview") -> {
                    val arts = t("articles").filter { it.s("scope") == "company" }.map(::article)
                    val plan = arts.sumOf { it["plan"] as Double }
                    val fact = arts.sumOf { it["fact"] as Double }
                    ok(mapOf("plan" to plan, "fact" to fact, "remaining" to plan - fact, "currency" to "RUB"))
                }
                on("GET budget/articles") -> ok(t("articles").filter { q("scope") == null || it.s("scope") == q("scope") }.map(::article))
                on("GET budget/transactions") -> ok(t("transactions").filter { tr ->
                    val art = find("articles", tr.i("article_id"))!!
                    (q("article_id") == null || art.i("id") == q("article_id")?.toIntOrNull()) && (q("scope") == null || art.s("scope") == q("scope"))
                }.map { it + ("article_name" to find("articles", it.i("article_id"))?.s("name")) })

                // --- assistant ---
                on("POST api/assistant/send") -> {
                    val text = body.s("text")?.trim().orEmpty()
                    if (text.isEmpty()) throw Fail(422, "Пустое сообщение")
                    val ts = t("tasks").filter(::mine)
                    val answer = if ("задач" in text.lowercase()) "У вас задач: ${ts.size}, из них просрочено: ${ts.count(::overdue)}."
                    else "Вы написали: «$text» (слов: ${text.split(Regex("\\s+")).size})."
                    val am = mapOf("role" to "assistant", "content" to answer)
                    history.getOrPut(myId) { mutableListOf() } += listOf(mapOf("role" to "user", "content" to text), am)
                    ok(mapOf("assistant_message" to am))
                }
                on("DELETE api/assistant/history") -> { history.remove(myId); ok() }
                else -> throw Fail(404, "Not Found")
            }
        }
    }
}

/** Runs the stand-in as its own process until killed: the argument is the port (default 8080). */
fun main(args: Array<String>) {
    val backend = StubBackend().start(args.firstOrNull()?.toInt() ?: 8080)
    println("Stand-in backend: ${backend.url}")
    Thread.currentThread().join()
}
