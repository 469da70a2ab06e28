/*
 * Drives the Tasks tab through MainActivity at 411x891dp. Each test logs in through StandIn, opens
 * the tab, picks a filter and waits for one title to appear while another is gone, so a list
 * counts as switched only once the old one has left the screen. Approvals are confirmed by the
 * POST requests that StandIn.backend records. The PDF test replaces PdfDocument with a shadow and
 * inspects the share chooser the app starts.
 */
package ru.solririo.platform

import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.SemanticsMatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ShadowPdfDocument

/** The Tasks tab (TasksScreen) through MainActivity against the stand-in, logged in as ivanov (leadership). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TasksTabTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = StandIn.point()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter rather than a value, because rule.activity exists only after the rule has launched
     * MainActivity.
     */
    private val app get() = rule.activity.application as EkstraApp

    @Before fun setUp() = StandIn.reset()

    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Polls up to ten seconds until text is shown and absent is not; left at its default, absent
     * only requires that no node show a NUL character.
     */
    private fun waitText(text: String, absent: String = "\u0000") = rule.waitUntil(10_000) { shown(text) && !shown(absent) }

    private fun click(node: SemanticsMatcher) {
        // Waits until exactly one node matches, so the click lands neither on nothing nor on one
        // of several nodes while a list is still loading.
        rule.waitUntil(10_000) { rule.onAllNodes(node).fetchSemanticsNodes().size == 1 }
        rule.onNode(node).performClick()
    }

    /**
     * The login happens after the rule's activity is up, so the Задачи tab is waited for before it
     * and then the filter chip are clicked.
     */
    private fun openTasks(filter: String) {
        StandIn.login(app)
        waitText("Задачи")
        rule.onNodeWithText("Задачи").performClick()
        rule.onNodeWithText(filter).performClick()
    }

    @Test fun filtersSwitchLists() {
        openTasks("Отделы")
        // Each wait names a title the new filter shows and one it must not show, so a list left
        // over from before cannot satisfy it.
        waitText("Провести планёрку", absent = "Подготовить квартальный отчёт")
        rule.onNodeWithText("Отклонённые").performClick()
        waitText("Закупка мебели", absent = "Провести планёрку")
        rule.onNodeWithText("От меня").performClick()
        waitText("Распределить заявки клиентов", absent = "Подготовить договор с поставщиком")
    }

    @Test fun taskOpensItsDetailAndPlusOpensNewTask() {
        openTasks("Отделы")
        waitText("Провести планёрку", absent = "Подготовить квартальный отчёт")
        rule.onNodeWithText("Провести планёрку").performClick()
        waitText("Задача #4")
        // Back goes through the dispatcher on the UI thread and returns to the list, where the
        // Новая задача button is.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNode(hasContentDescription("Новая задача")).performClick()
        waitText("СОЗДАТЬ")
    }

    @Test fun approvalsListChangedDeadlinesAndDecideDeadlineRequests() {
        StandIn.login(app, "sidorov")
        // As sidorov, files a deadline request for task 3 before the tab opens, so Согласование
        // has it to list; getOrThrow fails the test if the call fails.
        runBlocking { app.tasksRepo.requestDeadline(3, "2026-12-31", "Нужно больше времени").getOrThrow() }
        openTasks("Согласование")
        waitText("28.12.2026 → 15.01.2027 · Петрова Анна") // the changed deadline
        waitText("2026-12-22 · pending_approval · Сидоров Пётр") // the pending task
        // The matcher narrows Одобрить to the row of one task, and click waits until only one node
        // matches.
        click(hasText("Одобрить") and hasAnyAncestor(hasText("Подготовить квартальный отчёт")))
        // The outcome is read from the request log: some POST must end in the approve path for
        // deadline request 1.
        rule.waitUntil(10_000) { StandIn.backend.requests.any { it.method == "POST" && it.path.endsWith("deadline-requests/1/approve") } }
        click(hasText("Отклонить") and hasAnyAncestor(hasText("Обновить сайт компании")))
        rule.waitUntil(10_000) { StandIn.backend.requests.any { it.method == "POST" && it.path.endsWith("deadline-requests/2/reject") } }
    }

    @Test @Config(shadows = [ShadowPdfDocument::class])
    fun pdfMenuSharesTheShownTasks() {
        openTasks("Отделы")
        waitText("Провести планёрку")
        rule.onNode(hasContentDescription("PDF")).performClick()
        rule.onNodeWithText("PDF по статусам").performClick()
        // The application shadow returns the chooser the PDF action started, and its EXTRA_INTENT
        // carries the application/pdf share.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("application/pdf", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
        // The menu item is no longer shown after the pick.
        assertEquals(false, shown("PDF по статусам"))
    }
}
