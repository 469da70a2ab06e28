/*
 * Robolectric tests for TaskDetailScreen. Each test logs in fresh, opens one task by id and waits
 * until an expected text is rendered. It then performs a single action and waits for the text that
 * action should produce. The reject and deadline tests also check the request path and body
 * recorded in StandIn.backend.requests. The delete test waits for the back callback and then
 * confirms through tasksRepo that the task can no longer be loaded.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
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
class TaskDetailScreenTest {
    companion object { @JvmStatic @BeforeClass fun backend() = StandIn.point() }

    @get:Rule val rule = createComposeRule()
    private val app get() = RuntimeEnvironment.getApplication() as EkstraApp
    /**
     * The screen's back callback sets this; only deletesAfterConfirming waits on it.
     */
    private var back = false

    @Before fun setUp() { StandIn.reset(); StandIn.login(app) }

    /**
     * Content is set here instead of in setUp because each test opens a different task id.
     */
    private fun open(id: Int, shows: String) {
        rule.setContent { TaskDetailScreen(id) { back = true } }
        waitFor(shows)
    }

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Action buttons may lie outside the visible area. performScrollTo brings them into view first
     * and needs a scrollable ancestor.
     */
    private fun action(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Confirm buttons repeat the label of the action that opened the dialog, so plain
     * onNodeWithText would find two nodes and fail. Requiring a dialog ancestor selects the
     * dialog's copy.
     */
    private fun dialogButton(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    @Test fun showsTaskFields() {
        open(1, "Подготовить квартальный отчёт")
        // Each text must match a node exactly; onNodeWithText does not match substrings by
        // default.
        listOf("Активна", "2026-12-25", "⭐ Важная", "Отчёт за IV квартал", "• Петрова Анна")
            .forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test fun approvesPendingTask() {
        open(2, "На согласовании")
        action("Согласовать")
        waitFor("Согласовано")
    }

    @Test fun rejectNeedsReason() {
        open(2, "На согласовании")
        action("Отклонить")
        // The dialog's confirm stays disabled until a reason is typed.
        dialogButton("Отклонить").assertIsNotEnabled()
        rule.onNodeWithText("Причина").performTextInput("Нет бюджета")
        dialogButton("Отклонить").assertIsEnabled().performClick()
        waitFor("Отклонено")
        // The reason must reach the reject request body, not just the screen.
        assertTrue(StandIn.backend.requests.any { it.path == "/tasks/pending/2/reject" && "Нет бюджета" in it.body })
    }

    @Test fun takeToWorkChangesStatus() {
        open(8, "Ждёт назначения")
        action("Взять в работу")
        // Task 8 starts as "Ждёт назначения", and taking it should turn it into "Активна".
        // Reassigning task 1 below goes the other way.
        waitFor("Активна")
    }

    @Test fun reassignSendsTaskBackForAssignment() {
        open(1, "Активна")
        action("Переназначить")
        waitFor("Ждёт назначения")
    }

    @Test fun changesDeadline() {
        open(1, "2026-12-25")
        action("Изменить срок")
        rule.onNodeWithText("Новая дата (ГГГГ-ММ-ДД)").performTextReplacement("2027-01-20")
        rule.onNodeWithText("Сохранить").performClick()
        waitFor("Срок изменён")
        // The new date must be sent in the body of task 1's deadline-request call.
        assertTrue(StandIn.backend.requests.any { it.path == "/tasks/1/deadline-request" && "2027-01-20" in it.body })
    }

    @Test fun editsTitle() {
        open(1, "Подготовить квартальный отчёт")
        // Exact matching keeps "Изменить" from also matching the "Изменить срок" button.
        rule.onNodeWithText("Изменить").performClick()
        rule.onNodeWithText("Название").performTextReplacement("Годовой отчёт")
        rule.onNodeWithText("Сохранить").performClick()
        waitFor("Годовой отчёт")
    }

    @Test fun deletesAfterConfirming() {
        open(1, "Подготовить квартальный отчёт")
        rule.onNodeWithText("Удалить").performClick()
        dialogButton("Удалить").performClick()
        rule.waitUntil(10_000) { back }
        // detail returns a Result, and a failure here means task 1 is gone.
        assertTrue(runBlocking { app.tasksRepo.detail(1) }.isFailure)
    }
}
