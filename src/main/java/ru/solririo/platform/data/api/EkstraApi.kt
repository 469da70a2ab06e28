/*
 * Declares the platform's REST endpoints as suspend functions, from which Retrofit builds the
 * implementation that ApiClient exposes as api. Relative paths resolve against the client's base
 * URL, and Moshi decodes each JSON body into the declared model type. Every call passes through
 * ApiClient's interceptors, which add the bearer token and, for GET only, rewrite response
 * caching: paths containing /messages, /unread, /notifications or /chat are revalidated on each
 * request, while others stay fresh for 10 seconds. When the device is offline, a GET is served
 * only from the disk cache, up to 30 days stale.
 */
package ru.solririo.platform.data.api

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import ru.solririo.platform.data.model.AssignBody
import ru.solririo.platform.data.model.BudgetArticle
import ru.solririo.platform.data.model.BudgetTransaction
import ru.solririo.platform.data.model.CalendarEvent
import ru.solririo.platform.data.model.Chat
import ru.solririo.platform.data.model.ChatUser
import ru.solririo.platform.data.model.Course
import ru.solririo.platform.data.model.CreateChatResponse
import ru.solririo.platform.data.model.CreateGroupRequest
import ru.solririo.platform.data.model.CreateTaskRequest
import ru.solririo.platform.data.model.DeadlineChangedItem
import ru.solririo.platform.data.model.DeadlineRequest
import ru.solririo.platform.data.model.DeadlineRequestBody
import ru.solririo.platform.data.model.DelegateBody
import ru.solririo.platform.data.model.Department
import ru.solririo.platform.data.model.DepartmentMember
import ru.solririo.platform.data.model.Invoice
import ru.solririo.platform.data.model.LinkPreview
import ru.solririo.platform.data.model.LoginRequest
import ru.solririo.platform.data.model.LoginResponse
import ru.solririo.platform.data.model.MeUpdateRequest
import ru.solririo.platform.data.model.Message
import ru.solririo.platform.data.model.MyApprovalsResponse
import ru.solririo.platform.data.model.News
import ru.solririo.platform.data.model.Notification
import ru.solririo.platform.data.model.Project
import ru.solririo.platform.data.model.PushRegisterRequest
import ru.solririo.platform.data.model.PushUnregisterRequest
import ru.solririo.platform.data.model.RejectBody
import ru.solririo.platform.data.model.SendMessageRequest
import ru.solririo.platform.data.model.Task
import ru.solririo.platform.data.model.UnreadCount
import ru.solririo.platform.data.model.UpdateTaskRequest
import ru.solririo.platform.data.model.UploadResponse
import ru.solririo.platform.data.model.User

interface EkstraApi {
    // --- Auth ---
    @POST("auth/login")
    suspend fun login(@Body req: LoginRequest): LoginResponse

    /**
     * Returns the user the stored token belongs to. ApiClient's response Vary on Authorization
     * keeps cached copies from being shared between different tokens.
     */
    @GET("auth/me")
    suspend fun me(): User

    // --- Users ---
    @GET("users/")
    suspend fun users(): List<User>

    // --- Chat ---
    @GET("chat/")
    suspend fun chats(): List<Chat>

    /**
     * The default of 50 is non-null, so Retrofit always appends limit. The path contains /chat and
     * /messages, so every online load is revalidated with the server.
     */
    @GET("chat/{id}/messages")
    suspend fun messages(@Path("id") chatId: Int, @Query("limit") limit: Int = 50): List<Message>

    /**
     * A POST is never cached. The created Message is returned, so callers can use the server's
     * copy.
     */
    @POST("chat/{id}/messages")
    suspend fun sendMessage(@Path("id") chatId: Int, @Body req: SendMessageRequest): Message

    // --- Tasks ---
    @GET("tasks/")
    suspend fun myTasks(
        @Query("only_assignee") onlyAssignee: Boolean? = null,
        @Query("dept_id") deptId: Int? = null,
        @Query("include_dept") includeDept: Boolean? = null,
        @Query("status") status: String? = null,
        @Query("assignee_id") assigneeId: Int? = null,
    ): List<Task>

    /**
     * Retrofit leaves out a header whose value is null, so the idempotency key is sent only when
     * the caller supplies one.
     */
    @POST("tasks/")
    suspend fun createTask(
        @Body req: CreateTaskRequest,
        @Header("X-Idempotency-Key") idempotencyKey: String? = null,
    ): Task

    /**
     * An untyped Map gives no model checking. Moshi decodes JSON numbers in it as Double, so
     * integer counts arrive as values such as 3.0.
     */
    @GET("tasks/heatmap")
    suspend fun tasksHeatmap(): Map<String, Any?>

    /**
     * The path has none of the uncached fragments, so a repeat call within 10 seconds may come
     * straight from the cache.
     */
    @GET("tasks/{id}")
    suspend fun taskDetail(@Path("id") id: Int): Task

    /**
     * PATCH sends only what UpdateTaskRequest serialises; the response carries the task as the
     * server stored it.
     */
    @PATCH("tasks/{id}")
    suspend fun updateTask(
        @Path("id") id: Int,
        @Body req: UpdateTaskRequest,
        @Header("X-Idempotency-Key") idempotencyKey: String? = null,
    ): Task

    /**
     * A Unit return tells Retrofit to discard the response body and to succeed on any 2xx status.
     */
    @DELETE("tasks/{id}")
    suspend fun deleteTask(
        @Path("id") id: Int,
        @Header("X-Idempotency-Key") idempotencyKey: String? = null,
    ): Unit

    // --- Tasks: согласование, делегирование, сроки ---
    @GET("tasks/pending")
    suspend fun pendingTasks(): List<Task>

    /**
     * Tasks waiting for an assignee, as opposed to those pending approval.
     */
    @GET("tasks/pending-assignment")
    suspend fun pendingAssignment(): List<Task>

    @GET("tasks/rejected")
    suspend fun rejectedTasks(): List<Task>

    /**
     * Returns the task after approval, so the caller can replace its pending entry.
     */
    @POST("tasks/pending/{id}/approve")
    suspend fun approvePending(@Path("id") id: Int): Task

    /**
     * Has no declared return type, so only the HTTP status matters; a non-2xx status throws
     * HttpException.
     */
    @POST("tasks/pending/{id}/reject")
    suspend fun rejectPending(@Path("id") id: Int, @Body req: RejectBody)

    /**
     * Sets the assignee of a pending task through AssignBody and returns the updated task.
     */
    @POST("tasks/pending/{id}/assign")
    suspend fun assignPending(@Path("id") id: Int, @Body req: AssignBody): Task

    @POST("tasks/{id}/delegate")
    suspend fun delegate(@Path("id") id: Int, @Body req: DelegateBody): Task

    /**
     * Sends a deadline change request that a manager later resolves through the two calls below.
     */
    @POST("tasks/{id}/deadline-request")
    suspend fun requestDeadline(
        @Path("id") id: Int,
        @Body req: DeadlineRequestBody,
    )

    /**
     * Returns all deadline requests; ids from this list are used in the approve and reject calls.
     */
    @GET("tasks/deadline-requests/all")
    suspend fun allDeadlineRequests(): List<DeadlineRequest>

    @POST("tasks/deadline-requests/{id}/approve")
    suspend fun approveDeadlineRequest(@Path("id") id: Int)

    @POST("tasks/deadline-requests/{id}/reject")
    suspend fun rejectDeadlineRequest(
        @Path("id") id: Int,
        @Body req: RejectBody,
    )

    /**
     * Decoded into a single wrapper object rather than a list.
     */
    @GET("tasks/my-approvals")
    suspend fun myApprovals(): MyApprovalsResponse

    @GET("tasks/deadline-changed-list")
    suspend fun deadlineChangedList(): List<DeadlineChangedItem>

    // --- Projects ---
    @GET("projects/")
    suspend fun projects(): List<Project>

    @GET("projects/{id}")
    suspend fun projectDetail(@Path("id") id: Int): Project

    @GET("projects/{id}/tasks")
    suspend fun projectTasks(@Path("id") id: Int): List<Task>

    // --- News ---
    @GET("news/")
    suspend fun news(): List<News>

    // --- Notifications ---
    @GET("notifications/")
    suspend fun notifications(): List<Notification>

    /**
     * Because the path contains both /notifications and /unread, the count is revalidated and is
     * never served from the cache while online.
     */
    @GET("notifications/unread-count")
    suspend fun unreadCount(): UnreadCount

    @POST("notifications/{id}/read")
    suspend fun markRead(@Path("id") id: Int)

    /**
     * Marks every notification as read in one POST.
     */
    @POST("notifications/read-all")
    suspend fun markAllRead()

    /** POST /push/android/register — регистрация push-токена устройства на сервере. */
    @POST("push/android/register")
    suspend fun registerPushDevice(@Body body: PushRegisterRequest): Map<String, Any?>

    /**
     * Mirrors registerPushDevice and returns an untyped Map.
     */
    @POST("push/android/unregister")
    suspend fun unregisterPushDevice(@Body body: PushUnregisterRequest): Map<String, Any?>

    // --- Invoices ---
    @GET("invoices/")
    suspend fun invoices(@Query("status") status: String? = null): List<Invoice>

    // --- Reports ---
    @GET("reports/weekly")
    suspend fun weeklyReport(@Query("week_start") weekStart: String? = null): Map<String, Any?>

    /**
     * Untyped overview; callers must look up keys themselves.
     */
    @GET("reports/efficiency/overview")
    suspend fun efficiencyOverview(): Map<String, Any?>

    @GET("reports/efficiency/my")
    suspend fun myEfficiency(): Map<String, Any?>

    // --- Calendar ---
    @GET("calendar/events")
    suspend fun calendarEvents(
        @Query("from_") from: String? = null,
        @Query("to") to: String? = null,
        @Query("scope") scope: String? = null,
    ): List<CalendarEvent>

    /**
     * Calendar events awaiting a decision; this GET is cached for 10 seconds like other non-chat
     * paths.
     */
    @GET("calendar/pending")
    suspend fun calendarPending(): List<CalendarEvent>

    // --- Learning ---
    @GET("learning/courses")
    suspend fun courses(): List<Course>

    @GET("learning/courses/{id}")
    suspend fun course(@Path("id") id: Int): Course

    // --- Budget ---
    @GET("budget/overview")
    suspend fun budgetOverview(): Map<String, Any?>

    /**
     * Null filters are left out of the query string, so calling with no arguments lists articles
     * without filtering.
     */
    @GET("budget/articles")
    suspend fun budgetArticles(@Query("scope") scope: String? = null, @Query("project_id") projectId: Int? = null): List<BudgetArticle>

    /**
     * Each of the three filters is optional, and any combination can be sent.
     */
    @GET("budget/transactions")
    suspend fun budgetTransactions(@Query("article_id") articleId: Int? = null, @Query("scope") scope: String? = null, @Query("project_id") projectId: Int? = null): List<BudgetTransaction>

    // --- Departments ---
    @GET("departments/")
    suspend fun departments(): List<Department>

    /**
     * Members of one department, decoded into DepartmentMember rather than User.
     */
    @GET("departments/{id}/members")
    suspend fun departmentMembers(@Path("id") id: Int): List<DepartmentMember>

    // --- Chat: group/dm/media ---
    @POST("chat/group")
    suspend fun createGroup(@Body req: CreateGroupRequest): CreateChatResponse

    /**
     * The path contains /chat, so this list is revalidated on every online request.
     */
    @GET("chat/users")
    suspend fun chatUsers(): List<ChatUser>

    /**
     * With MultipartBody.Part, Retrofit requires the part name to come from the Part itself, so
     * the caller sets the form field name when building it.
     */
    @Multipart
    @POST("chat/{id}/avatar")
    suspend fun uploadChatAvatar(
        @Path("id") chatId: Int,
        @Part file: MultipartBody.Part,
    ): Map<String, Any?>

    /** Редактирование профиля — PATCH /users/me. */
    @PATCH("users/me")
    suspend fun updateMe(@Body req: MeUpdateRequest): User

    /** Свой аватар — POST /users/me/avatar. */
    @Multipart
    @POST("users/me/avatar")
    suspend fun uploadMyAvatar(@Part file: MultipartBody.Part): ResponseBody

    /** Удалить свой аватар — DELETE /users/me/avatar. */
    @DELETE("users/me/avatar")
    suspend fun deleteMyAvatar(): ResponseBody

    /**
     * Returns UploadResponse, whose data the caller can then reference in a SendMessageRequest.
     */
    @Multipart
    @POST("chat/{id}/upload")
    suspend fun uploadChatFile(
        @Path("id") chatId: Int,
        @Part file: MultipartBody.Part,
    ): UploadResponse

    /**
     * Retrofit percent-encodes the url argument as a query value, so a full address with its own
     * query string passes through intact.
     */
    @GET("chat/link-preview")
    suspend fun linkPreview(@Query("url") url: String): LinkPreview

    /**
     * Opens or returns a direct chat with the user; the response has the same shape as
     * createGroup's.
     */
    @POST("chat/dm/{userId}")
    suspend fun createDm(@Path("userId") userId: Int): CreateChatResponse

    /**
     * Marks a chat as read; the next GET for chats or unread counts is revalidated.
     */
    @POST("chat/{id}/read")
    suspend fun markChatRead(@Path("id") chatId: Int)

    /**
     * Needs both ids, because the message path is nested under its chat.
     */
    @DELETE("chat/{id}/messages/{mid}")
    suspend fun deleteMessage(
        @Path("id") chatId: Int,
        @Path("mid") messageId: Int,
    )

    // Закреплённые на бэкенде: POST pin / DELETE unpin / GET список закреплённых
    @POST("chat/{id}/messages/{mid}/pin")
    suspend fun pinMessage(
        @Path("id") chatId: Int,
        @Path("mid") messageId: Int,
    )

    /**
     * Same path as pinMessage; only the HTTP method differs.
     */
    @DELETE("chat/{id}/messages/{mid}/pin")
    suspend fun unpinMessage(
        @Path("id") chatId: Int,
        @Path("mid") messageId: Int,
    )

    /**
     * Pinned messages are revalidated like the chat feed, so a pin or unpin shows on the next
     * online load.
     */
    @GET("chat/{id}/pinned")
    suspend fun pinnedMessages(@Path("id") chatId: Int): List<Message>
}
