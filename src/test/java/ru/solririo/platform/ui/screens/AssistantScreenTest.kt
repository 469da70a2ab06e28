/*
 * Renders AssistantScreen on its own after StandIn is reset and logged in, and tests sending, the
 * disabled send button, failed requests and clearing history. Failures are produced by clearing
 * the stored token, and the tests wait for an HTTP 401 error text. After a failure the screen must
 * drop an unsent message and keep a history it failed to clear.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.StandIn

@RunWith(RobolectricTestRunner::class)
class AssistantScreenTest {
    companion object { @JvmStatic @BeforeClass fun backend() = StandIn.point() }

    @get:Rule val rule = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<EkstraApp>()

    @Before fun setUp() {
        StandIn.reset()
        StandIn.login(app)
        rule.setContent { AssistantScreen(onBack = {}) }
    }

    /**
     * Matches by substring, so a reply is recognised by its first words; with present false it
     * waits until no node contains the text.
     */
    private fun waitText(text: String, present: Boolean = true) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == present
    }

    private fun send(text: String) {
        // The only text field, found by its set-text action.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithContentDescription("Отправить").performClick()
    }

    @Test fun sendShowsMessageThenReply() {
        send("Сколько задач?")
        waitText("Сколько задач?")
        waitText("У вас задач:")
    }

    @Test fun blankInputCannotBeSent() {
        rule.onNodeWithContentDescription("Отправить").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        // Typing only spaces leaves the button disabled, as an empty field does.
        rule.onNodeWithContentDescription("Отправить").assertIsNotEnabled()
    }

    @Test fun failedSendShowsErrorAndTakesMessageBack() {
        runBlocking { app.tokenStorage.clear() }
        send("Привет")
        // After the 401 the typed message must leave the list.
        waitText("HTTP 401")
        waitText("Привет", present = false)
    }

    @Test fun clearHistoryAsksThenEmptiesListOnlyWhenTheServerDid() {
        send("Привет")
        waitText("Вы написали")
        fun clear() {
            // The clear button (no description) is the last clickable: the top bar's action after back.
            rule.onAllNodes(hasClickAction()).onLast().performClick()
            rule.onNodeWithText("Очистить историю?").assertExists()
            rule.onNodeWithText("Очистить").performClick()
        }
        // Kept before clearing so it can be saved back for the second attempt.
        val token = runBlocking { app.tokenStorage.get()!! }
        runBlocking { app.tokenStorage.clear() }
        clear()
        waitText("HTTP 401")
        // A failed clear keeps the history on screen.
        rule.onNodeWithText("Привет").assertExists()
        runBlocking { app.tokenStorage.save(token) }
        clear()
        // With the token back the clear succeeds and the list empties; the DELETE on the history
        // path shows the server was asked.
        waitText("Привет", present = false)
        assertTrue(StandIn.backend.requests.any { it.method == "DELETE" && it.path.endsWith("api/assistant/history") })
    }
}
