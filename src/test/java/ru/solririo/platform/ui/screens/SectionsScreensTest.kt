/*
 * Composes each section screen on its own against StandIn, logged in before every test, and checks
 * that it loads and reacts to a click or two. It covers news, projects and a project's detail,
 * calendar months, invoices, budget, user search, a course test, reports and notifications.
 * Screens that navigate are wrapped in a mutableStateOf switch that the screen's callback sets.
 * With the StandardTestDispatcher, polls that watch something other than screen text call
 * waitForIdle themselves.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.StandIn

@RunWith(RobolectricTestRunner::class)
class SectionsScreensTest {
    companion object { @JvmStatic @BeforeClass fun backend() = StandIn.point() }

    /*
     * Effects resume on the test's main thread, as on a device: with the rule's default dispatcher a response
     * resumes them on OkHttp's thread, where its state can land while the screen's first composition is still
     * running and never reach it. They run while a wait advances the clock; a wait on anything but the screen
     * calls waitForIdle() so that a click's state reaches the composition.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    private val app get() = RuntimeEnvironment.getApplication() as EkstraApp

    @Before fun setUp() {
        StandIn.reset()
        StandIn.login(app)
    }

    /**
     * Substring match, so a long line is found by part of it.
     */
    private fun has(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * Waits up to twenty seconds.
     */
    private fun waitFor(text: String) = rule.waitUntil(20_000) { has(text) }
    private fun posted(path: String) = StandIn.backend.requests.any { it.method == "POST" && it.path.endsWith(path) }

    @Test fun news() {
        rule.setContent { NewsScreen(onBack = {}) }
        waitFor("Итоги года")
        rule.onNodeWithText("Новый офис").assertExists()
        assertEquals(true, has("Иванов Иван · 2026-12-15 09:00"))
    }

    @Test fun projectOpensWithBudgetAndTask() {
        // Compose state, so setting it from the click recomposes into ProjectDetailScreen; task is
        // a plain var because it is only read after the click.
        var project by mutableStateOf<Int?>(null)
        var task: Int? = null
        rule.setContent {
            project?.let { ProjectDetailScreen(it, onBack = {}, onTaskClick = { id -> task = id }) }
                ?: ProjectsScreen(onBack = {}, onProjectClick = { project = it })
        }
        waitFor("Альфа")
        rule.onNodeWithText("Альфа").performClick()
        waitFor("Подготовить квартальный отчёт")
        rule.onNodeWithText("Бюджет: 180 000 RUB из 500 000 RUB").assertExists()
        rule.onNodeWithText("Подготовить квартальный отчёт").performClick()
        // Clicking the task hands its id, 1, to onTaskClick right away.
        assertEquals(1, task)
    }

    @Test fun calendarNextMonthAndDay() {
        rule.setContent { CalendarScreen(onBack = {}) }
        waitFor("На согласовании (1)")
        // back to the seed's December 2026 from whatever month today is, then one month on
        repeat(ChronoUnit.MONTHS.between(YearMonth.of(2026, 12), YearMonth.now()).toInt()) {
            rule.onNodeWithContentDescription("Назад").performClick()
        }
        rule.onNodeWithContentDescription("Вперёд").performClick()
        // waitForIdle inside the poll lets the click's state reach the composition, and the
        // request for the next month's range is read from the log.
        rule.waitUntil(20_000) { rule.waitForIdle(); StandIn.backend.requests.any { "from_=2027-01-01" in it.path && "to=2027-01-31" in it.path } }
        rule.onNodeWithText("12").performClick()
        // The picked day is shown as a full date, and its event then appears.
        rule.onNodeWithText("12.01.2027").assertExists()
        waitFor("Планирование 2027")
    }

    @Test fun invoicesByStatus() {
        rule.setContent { InvoicesScreen(onBack = {}) }
        waitFor("Счёт №101 за канцтовары")
        // a tab wholly on Robolectric's 320dp screen (the last one is cut by its edge)
        rule.onNodeWithText("Отклонённые").performClick()
        waitFor("Причина: Нет бюджета")
        // The invoice from the first list is gone.
        assertEquals(false, has("Счёт №101"))
    }

    @Test fun budgetArticleTransactions() {
        rule.setContent { BudgetScreen(onBack = {}) }
        waitFor("Маркетинг")
        // The plan total is shown before an article is opened; clicking Маркетинг lists its
        // transactions.
        rule.onNodeWithText("План: 1 300 000 RUB").assertExists()
        rule.onNodeWithText("Маркетинг").performClick()
        waitFor("Реклама")
        rule.onNodeWithText("120 000 RUB").assertExists()
    }

    @Test fun usersSearch() {
        rule.setContent { UsersScreen(onBack = {}) }
        waitFor("Сидоров Пётр")
        rule.onNode(hasSetTextAction()).performTextInput("петрова")
        // Waits until the search has hidden the other user.
        rule.waitUntil(5_000) { !has("Сидоров Пётр") }
        rule.onNodeWithText("Петрова Анна").assertExists()
        assertEquals(false, has("Иванов Иван"))
    }

    @Test fun usersNonLeaderSeesOwnDepartments() {
        StandIn.login(app, "petrova")
        rule.setContent { UsersScreen(onBack = {}) }
        waitFor("Петрова Анна")
        // petrova sees only users of her departments, so neither of the other two appears.
        assertEquals(false, has("Иванов Иван") || has("Сидоров Пётр"))
    }

    @Test fun courseTestScoresRightAnswers() {
        var course by mutableStateOf<Pair<Int, String>?>(null)
        rule.setContent {
            course?.let { (id, title) -> CourseDetailScreen(id, title, onBack = {}) }
                ?: LearningListScreen(onBack = {}, onOpenCourse = { id, title -> course = id to title })
        }
        waitFor("Введение в компанию")
        rule.onNodeWithText("Введение в компанию").performClick()
        waitFor("О компании")
        // Далее twice steps through the course pages to the test; the two picks give one right
        // answer out of two.
        rule.onNodeWithText("Далее").performClick()
        rule.onNodeWithText("Отделы").assertExists()
        rule.onNodeWithText("Далее").performClick()
        rule.onNodeWithText("2010").performClick()
        rule.onNodeWithText("Два").performClick()
        rule.onNodeWithText("Завершить тест").performClick()
        rule.onNodeWithText("Правильных ответов: 1 из 2").assertExists()
    }

    @Test fun reports() {
        rule.setContent { ReportsScreen(onBack = {}) }
        waitFor("Efficiency Percent:")
        rule.onNodeWithText("Обзор").performClick()
        rule.onNodeWithText("Отдел Продаж").assertExists()
    }

    @Test fun notificationsMarkReadAndOpenTask() {
        var task: Int? = null
        rule.setContent { NotificationsScreen(onBack = {}, onOpenTask = { task = it }) }
        waitFor("Задача ждёт согласования")
        // The unread marks are counted before the click, so the later wait expects exactly one
        // fewer.
        val unread = rule.onAllNodesWithText("новое").fetchSemanticsNodes().size
        rule.onNodeWithText("Задача ждёт согласования").performClick()
        // Opening notification 1 calls onOpenTask with task 2 and posts its read request.
        rule.waitUntil(20_000) { rule.waitForIdle(); task == 2 }
        assertEquals(true, posted("notifications/1/read"))
        rule.waitUntil(5_000) { rule.onAllNodesWithText("новое").fetchSemanticsNodes().size == unread - 1 }
        rule.onNodeWithContentDescription("Прочитать все").performClick()
        // Прочитать все removes every unread mark and posts read-all.
        rule.waitUntil(20_000) { !has("новое") }
        assertEquals(true, posted("notifications/read-all"))
    }
}
