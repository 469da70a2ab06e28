/*
 * Drives MainActivity under Robolectric through whole user flows: login errors, the password
 * toggle, each tab, dashboard and section shortcuts, chat navigation and the profile actions. The
 * backend URL is set once per class before the app starts, and StandIn.reset restores the
 * backend's data and the online state before each test. Tests log in through the repository or
 * through the UI, then wait on visible text, because screens load asynchronously.
 */
package ru.solririo.platform

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Login, the main screen's tabs, the sections list, the profile and logout, through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FrameTest {
    /**
     * BeforeClass runs before the rule launches the activity, so the property is already set when
     * the app is created.
     */
    companion object {
        @JvmStatic @BeforeClass fun backend() = StandIn.point()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter and not a stored value, because the activity exists only after the rule has
     * launched it.
     */
    private val app get() = rule.activity.application as EkstraApp

    @Before fun setUp() = StandIn.reset()

    /**
     * Polls for up to ten seconds for any node whose text is exactly this string, and fails with a
     * timeout if none appears.
     */
    private fun waitText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Logs in through the repository, waits for the tab label to show, then taps it.
     */
    private fun openTab(tab: String, username: String = "ivanov") {
        StandIn.login(app, username)
        waitText(tab)
        rule.onNodeWithText(tab).performClick()
    }

    /**
     * Matches the requests the backend recorded by method and path ending, so the base URL prefix
     * does not matter.
     */
    private fun sent(method: String, path: String) = StandIn.backend.requests.filter { it.method == method && it.path.endsWith(path) }

    /**
     * The login button must be disabled while the fields are empty, and a wrong password must
     * leave no token stored.
     */
    @Test fun wrongPasswordShowsTheErrorAndEmptyFieldsAreNotSent() {
        rule.onNodeWithText("Войти").assertIsNotEnabled()
        rule.onNodeWithText("Логин").performTextInput("ivanov")
        rule.onNodeWithText("Пароль").performTextInput("wrong")
        rule.onNodeWithText("Войти").performClick()
        waitText("Неверный логин или пароль")
        assertEquals(null, runBlocking { app.tokenStorage.get() })
    }

    @Test fun passwordEyeToggles() {
        rule.onNodeWithText("Пароль").performTextInput("secret")
        val field = rule.onNodeWithText("Пароль")
        // The edit text is read from semantics. Masked, the six characters come out as six dots.
        // The eye toggle is the field's first child.
        assertEquals("••••••", field.fetchSemanticsNode().config[SemanticsProperties.EditableText].text)
        field.onChildren().onFirst().performClick()
        assertEquals("secret", field.fetchSemanticsNode().config[SemanticsProperties.EditableText].text)
    }

    @Test fun eachTabShowsItsContent() {
        openTab("Главная")
        waitText("Непрочитанных уведомлений: 3")
        rule.onNodeWithText("Задачи").performClick()
        waitText("Подготовить квартальный отчёт")
        rule.onNodeWithText("Разделы").performClick()
        waitText("Бюджет")
        rule.onNodeWithText("Чат").performClick()
        waitText("Проект Альфа")
        rule.onNodeWithText("Профиль").performClick()
        waitText("Иванов Иван")
    }

    @Test fun dashboardButtonsOpenTheirScreens() {
        openTab("Главная")
        // Each shortcut is opened, checked by a text on its screen, then closed with system back,
        // so the next one starts from the dashboard again.
        for ((button, shows) in listOf("Уведомления" to "Задача ждёт согласования", "Новая задача" to "СОЗДАТЬ", "ИИ-ассистент" to "Ассистент")) {
            rule.onNodeWithText(button).performClick()
            waitText(shows)
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        }
        rule.onNodeWithText("Мои чаты").performClick()
        waitText("Проект Альфа")
    }

    @Test fun sectionsItemsOpenTheirScreens() {
        openTab("Разделы")
        rule.onNodeWithText("Счета").performClick()
        waitText("Счёт №101 за канцтовары")
        for (title in listOf("Новости", "Проекты", "Календарь", "Уведомления", "Бюджет", "Отчёты", "Сотрудники", "Обучение", "ИИ-ассистент")) {
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            // The sections list scrolls, so each title is scrolled into view before it is tapped.
            // The check is only that the sections tab label has left the screen.
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
            rule.onNodeWithText(title).performClick()
            rule.onNodeWithText("Разделы").assertDoesNotExist()
        }
    }

    @Test fun chatTabOpensChatsNewChatAndNewGroup() {
        openTab("Чат")
        waitText("Петрова Анна")
        rule.onNodeWithText("Петрова Анна").performClick()
        waitText("Анна, добрый день! Как продвигается отчёт?")
        for ((item, shows) in listOf("Новая группа" to "Название группы", "Новый чат" to "Сидоров Пётр")) {
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            rule.onNode(hasContentDescription("Новый чат")).performClick()
            rule.onNodeWithText(item).performClick()
            waitText(shows)
        }
    }

    @Test fun chatNameWithAmpersandStaysWholeInRoomAndProfile() {
        val name = "Продажи & маркетинг"
        StandIn.login(app)
        // The group is created through the repository with member id 2 before the tab opens, so
        // the chat list already contains it.
        runBlocking { app.chatRepo.createGroup(name, listOf(2)).getOrThrow() }
        openTab("Чат")
        waitText(name)
        rule.onNodeWithText(name).performClick()
        // The room counts as open once the profile icon exists. The name must appear whole both
        // there and on the profile screen.
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("Профиль")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(name).assertExists()
        rule.onNode(hasContentDescription("Профиль")).performClick()
        waitText("Медиа (0)")
        rule.onNodeWithText(name).assertExists()
    }

    @Test fun profileChangesPasswordUploadsAvatarDeletesCrashTextAndLogsOut() {
        app.crashFile.writeText("java.lang.IllegalStateException: boom")
        openTab("Профиль")
        waitText("Иванов Иван")
        rule.onNodeWithText("Сменить пароль").performClick()
        rule.onNodeWithText("Текущий пароль").performTextInput("secret")
        rule.onNodeWithText("Новый пароль").performTextInput("secret2")
        rule.onNodeWithText("Сохранить пароль").performClick()
        waitText("Пароль изменён")
        // Exactly one PATCH must be sent, and its JSON body must carry the new password.
        assertTrue(sent("PATCH", "users/me").single().body.contains("\"new_password\":\"secret2\""))

        rule.onNodeWithText("Сменить аватар").performClick()
        val activity = shadowOf(rule.activity)
        val pick = activity.nextStartedActivityForResult.intent
        val image = Uri.parse("content://test/avatar.png")
        // Robolectric serves three bytes for this URI. The picker result is delivered by hand,
        // because no real picker runs.
        shadowOf(app.contentResolver).registerInputStream(image, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        activity.receiveResult(pick, Activity.RESULT_OK, Intent().setData(image))
        waitText("Аватар обновлён")
        assertEquals(1, sent("POST", "users/me/avatar").size)

        // The crash text written before the tab opened must be shown on the profile. Deleting it
        // must remove both the text and the file.
        rule.onNodeWithText("java.lang.IllegalStateException: boom").assertExists()
        rule.onNodeWithText("Удалить").performClick()
        rule.onNodeWithText("java.lang.IllegalStateException: boom").assertDoesNotExist()
        assertFalse(app.crashFile.exists())

        // Logout must return to the login screen and clear the stored token.
        rule.onNodeWithText("Выйти").performClick()
        waitText("Войти")
        assertEquals(null, runBlocking { app.tokenStorage.get() })
    }
}
