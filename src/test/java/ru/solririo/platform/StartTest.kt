/*
 * Launches MainActivity under Robolectric at 411x891dp and checks the start. On a fresh start it
 * shows a progress indicator while the clock is held, then the login form, then the main screen
 * with six tasks after signing in. A stored token goes straight to the main screen. The empty
 * compose rule attaches to whatever activity ActivityScenario launches, so each test launches
 * MainActivity itself. The PixelCopy helper at the bottom saves screenshots.
 */
package ru.solririo.platform

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: MainActivity shows a spinner, then the login screen on a fresh start and the main screen once logged
 * in. With -Dekstra.backend=http://127.0.0.1:PORT/ it runs against a stand-in started on its own (README "Start the
 * app"), else against the in-process one; it saves target/screenshots/login.png and main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartTest {
    companion object {
        /**
         * Runs once per class, and StandIn.point() is skipped whenever the ekstra.backend system
         * property is set.
         */
        @JvmStatic @BeforeClass fun backend() {
            if (System.getProperty("ekstra.backend") == null) StandIn.point()
        }
    }

    @get:Rule val rule = createEmptyComposeRule()

    @Before fun setUp() = StandIn.reset()

    @Test fun freshStartShowsSpinnerThenLoginThenMainScreen() {
        // With the clock paused the first frame stays put, so the progress indicator can be
        // asserted before any loading finishes; turning autoAdvance on again lets the start move
        // on to the login screen.
        rule.mainClock.autoAdvance = false
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).assertExists()
            rule.mainClock.autoAdvance = true
            rule.onNodeWithText("Войти").assertExists()
            scenario.onActivity { it.screenshot("login") }
            rule.onNodeWithText("Логин").performTextInput("ivanov")
            rule.onNodeWithText("Пароль").performTextInput("secret")
            rule.onNodeWithText("Войти").performClick()
            // The main screen is recognised by its six-task counter; login and the screen switch
            // finish asynchronously, hence the ten-second poll.
            rule.waitUntil(10_000) { rule.onAllNodesWithTextList("Мои задачи: 6").isNotEmpty() }
            scenario.onActivity { it.screenshot("main") }
        }
    }

    /**
     * Logging in before launch means MainActivity starts with a token stored, and after the main
     * screen appears the login button must not exist.
     */
    @Test fun storedTokenOpensMainScreen() {
        StandIn.login(ApplicationProvider.getApplicationContext())
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) { rule.onAllNodesWithTextList("Мои задачи: 6").isNotEmpty() }
            rule.onNodeWithText("Войти").assertDoesNotExist()
        }
    }

    /**
     * Fetches nodes instead of asserting, so waitUntil can poll for a text that is not shown yet
     * without the lookup throwing.
     */
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextList(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes()
}

/** PixelCopy of the window (Compose's captureToImage() times out under Robolectric) saved as target/screenshots/NAME.png. */
fun Activity.screenshot(name: String) {
    // The bitmap takes the decor view's current size, which is why screenshots are taken only
    // after a screen has been found.
    val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
    var result = -1
    // PixelCopy answers through the main looper, so result stays -1 until the looper is idled on
    // the next line; the check then fails on anything but SUCCESS.
    PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
    shadowOf(Looper.getMainLooper()).idle()
    check(result == PixelCopy.SUCCESS) { "PixelCopy result $result" }
    // The path is relative to the working directory; mkdirs creates the folder on first use and
    // later runs overwrite the PNG.
    val out = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
    out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
