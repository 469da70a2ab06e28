/*
 * Wraps each network call of the API in a Result so failures come back as values rather than
 * exceptions. Lists for news, departments, users, projects, invoices and notifications go through
 * cachedList, which saves every successful response to the optional local store and falls back to
 * the saved copy when the call fails. Every other method only calls the network. Without a store,
 * cached lists behave exactly like the plain calls.
 */
package ru.solririo.platform.data.repo

import ru.solririo.platform.data.api.EkstraApi
import ru.solririo.platform.data.local.LocalStore
import ru.solririo.platform.data.model.BudgetArticle
import ru.solririo.platform.data.model.BudgetTransaction
import ru.solririo.platform.data.model.CalendarEvent
import ru.solririo.platform.data.model.Department
import ru.solririo.platform.data.model.Invoice
import ru.solririo.platform.data.model.News
import ru.solririo.platform.data.model.Notification
import ru.solririo.platform.data.model.Project
import ru.solririo.platform.data.model.Task
import ru.solririo.platform.data.model.User

/** Репозиторий остальных разделов. Списки кэшируются (offline-first). */
class SectionsRepository(
    private val api: EkstraApi,
    private val store: LocalStore? = null,
) {
    /**
     * Every cache entry shares this prefix, so scope "news" is stored under "sec_news".
     */
    private fun key(scope: String) = "sec_$scope"

    /**
     * A successful result is always saved and returned, even when the list is empty. On failure,
     * the stored list is returned only if it is non-empty. Otherwise, including when there is no
     * store, the original exception is rethrown into the Result.
     */
    private suspend inline fun <T : Any> cachedList(
        scope: String,
        clazz: Class<T>,
        crossinline call: suspend () -> List<T>,
    ): Result<List<T>> {
        val fresh = runCatching { call() }
        if (fresh.isSuccess) store?.saveList(key(scope), fresh.getOrThrow(), clazz)
        return fresh.recoverCatching {
            store?.loadList(key(scope), clazz)?.takeIf { ls -> ls.isNotEmpty() } ?: throw it
        }
    }

    /** Немедленно отдаёт последнюю сохранённую версию (без сети). */
    fun <T : Any> cached(scope: String, clazz: Class<T>): List<T> = store?.loadList(key(scope), clazz) ?: emptyList()

    suspend fun news() = cachedList("news", News::class.java) { api.news() }
    suspend fun departments() = cachedList("departments", Department::class.java) { api.departments() }
    suspend fun users() = cachedList("users", User::class.java) { api.users() }
    suspend fun projects() = cachedList("projects", Project::class.java) { api.projects() }
    /**
     * No cache here, so a failed call yields a failure even if the project is inside the cached
     * projects list.
     */
    suspend fun projectDetail(id: Int): Result<Project> = runCatching { api.projectDetail(id) }
    suspend fun projectTasks(id: Int): Result<List<Task>> = runCatching { api.projectTasks(id) }

    suspend fun calendarEvents(from: String? = null, to: String? = null): Result<List<CalendarEvent>> =
        runCatching { api.calendarEvents(from, to, null) }
    suspend fun calendarPending(): Result<List<CalendarEvent>> = runCatching { api.calendarPending() }

    /**
     * Each status gets its own cache slot; a null status maps to "sec_invoices_all".
     */
    suspend fun invoices(status: String? = null) =
        cachedList("invoices_${status ?: "all"}", Invoice::class.java) { api.invoices(status) }

    suspend fun budgetArticles(scope: String = "company", projectId: Int? = null): Result<List<BudgetArticle>> =
        runCatching { api.budgetArticles(scope, projectId) }
    suspend fun budgetTransactions(
        articleId: Int? = null,
        scope: String = "company",
        projectId: Int? = null,
    ): Result<List<BudgetTransaction>> =
        runCatching { api.budgetTransactions(articleId = articleId, scope = scope, projectId = projectId) }
    suspend fun budgetOverview() = runCatching { api.budgetOverview() }

    suspend fun myEfficiency() = runCatching { api.myEfficiency() }
    suspend fun efficiencyOverview() = runCatching { api.efficiencyOverview() }
    suspend fun weeklyReport(weekStart: String? = null) = runCatching { api.weeklyReport(weekStart) }
    suspend fun tasksHeatmap() = runCatching { api.tasksHeatmap() }

    suspend fun notifications() = cachedList("notifications", Notification::class.java) { api.notifications() }
    /**
     * These calls leave the cached notifications untouched. Read flags there stay stale until
     * notifications() fetches again.
     */
    suspend fun markRead(id: Int): Result<Unit> = runCatching { api.markRead(id); Unit }
    suspend fun markAllRead(): Result<Unit> = runCatching { api.markAllRead(); Unit }
}
