/*
 * Robolectric tests for TaskCreateScreen. Each test fills the form and presses "СОЗДАТЬ", then
 * waits for the screen's creation callback to hand back the new task's id. It then reads that task
 * back through the app's tasksRepo and checks the stored fields rather than what the screen shows.
 * setUp must finish, including the wait for the "Название" field, before any test touches the
 * form.
 */
package ru.solririo.platform.ui.screens

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.StandIn
import ru.solririo.platform.data.model.Task

@RunWith(RobolectricTestRunner::class)
class TaskCreateScreenTest {
    companion object { @JvmStatic @BeforeClass fun backend() = StandIn.point() }

    @get:Rule val rule = createComposeRule()
    /**
     * This is a getter, so every read fetches the Application that Robolectric built for the
     * current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as EkstraApp
    /**
     * The screen's creation callback writes this id. It stays null until a task is created, and
     * create() polls it.
     */
    private var created: Int? = null

    @Before fun setUp() {
        StandIn.reset()
        StandIn.login(app)
        // reset and login both return before setContent, so the screen is composed only after
        // them.
        rule.setContent { TaskCreateScreen(onBack = {}) { created = it } }
        waitFor("Название")
    }

    /**
     * This polls for up to 10 seconds. fetchSemanticsNodes on onAllNodesWithText returns an empty
     * list on no match instead of failing, which makes it usable as a wait condition; a timeout
     * throws and fails the test.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * performTextReplacement overwrites whatever the test typed earlier. created!! cannot be null
     * once the wait returns, and getOrThrow fails the test if the lookup fails.
     */
    private fun create(title: String): Task {
        rule.onNodeWithText("Название").performTextReplacement(title)
        rule.onNodeWithText("СОЗДАТЬ").performClick()
        rule.waitUntil(10_000) { created != null }
        return runBlocking { app.tasksRepo.detail(created!!).getOrThrow() }
    }

    @Test fun createsForSelfWithPickedDeadline() {
        // A title made only of spaces must leave the create button disabled.
        rule.onNodeWithText("Название").performTextInput("   ")
        rule.onNodeWithText("СОЗДАТЬ").assertIsNotEnabled()
        rule.onNodeWithText("Дедлайн").performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so (2027, 0, 20) is 20 January, shown as
        // 2027-01-20.
        picker.updateDate(2027, 0, 20)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("2027-01-20")
        val t = create("Себе")
        // With no recipient chosen, the task is expected to go to the logged-in user alone.
        assertEquals(listOf("Иванов Иван"), t.assignees?.map { it.fullName })
        assertEquals("2027-01-20", t.deadline)
    }

    @Test fun createsForDepartment() {
        rule.onNodeWithText("Отделу").performClick()
        val t = create("Отделу задача")
        // Both values are compared as one pair, so a failure reports status and department
        // together.
        assertEquals("pending_assignment" to "Руководство", t.status to t.departmentName)
    }

    @Test fun createsForEmployeeOnlyOnceChosen() {
        rule.onNodeWithText("Сотруднику").performClick()
        rule.onNodeWithText("Название").performTextInput("Сотруднику задача")
        // Submitting before an employee is picked must show the "Выбери сотрудника" hint rather
        // than create anything.
        rule.onNodeWithText("СОЗДАТЬ").performClick()
        waitFor("Выбери сотрудника")
        // The placeholder may sit below the visible area, so it is scrolled to before opening.
        rule.onNodeWithText("— выберите —").performScrollTo().performClick()
        rule.onNodeWithText("Иванов Иван").performClick()
        assertEquals(listOf(1), create("Сотруднику задача").assignees?.map { it.id })
    }
}
