/*
 * Tests the chat screens one composable at a time in a bare ComponentActivity. They cover chat 1's
 * room (separators, unread mark, replies, selection, copy, delete, pins, file and video
 * attachments), the chat profile, and the new chat and new group screens. Each test resets StandIn
 * and logs in, and results are checked both on screen and in StandIn.backend's request log. Attach
 * picks are answered by handing a result to the shadow activity.
 */
package ru.solririo.platform.ui.screens

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.StandIn

// Chat jobs against the stand-in: seed chat 1 is ivanov (me) with petrova, messages 1..4 over two days.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class ChatRoomTest {
    companion object { @JvmStatic @BeforeClass fun backend() = StandIn.point() }

    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Cast to EkstraApp to reach its chat repository and system services.
     */
    private val app get() = RuntimeEnvironment.getApplication() as EkstraApp

    @Before fun setUp() {
        StandIn.reset()
        StandIn.login(app)
    }

    // Shown texts, the input field left out.
    private fun shown(text: String) = rule.onAllNodes(hasText(text) and !hasSetTextAction()).fetchSemanticsNodes().size
    /**
     * Waits for an exact count: 0 waits for a text to vanish, 2 for it to be shown twice.
     */
    private fun waitText(text: String, count: Int = 1) = rule.waitUntil(10_000) { shown(text) == count }
    /**
     * POST requests whose path ends with the suffix, in the order recorded.
     */
    private fun posted(path: String) = StandIn.backend.requests.filter { it.method == "POST" && it.path.endsWith(path) }
    // Chat 1, once settled (me, the unread mark and the pinned list loaded: its banner shows), so no bubble moves
    // under a press.
    private fun room() {
        // Chat 1 titled Петрова Анна, with both callbacks doing nothing.
        rule.setContent { ChatRoomScreen(1, "Петрова Анна", {}, {}) }
        waitText("Черновик здесь: https://example.org/doc", 2)
    }
    // Opens the room, picks [option] in its attach sheet and returns the activity that the pick started.
    private fun pickFromAttachSheet(option: String): ShadowActivity.IntentForResult {
        room()
        // The attach sheet is opened only once the last seed message is shown.
        waitText("Спасибо!")
        rule.onNodeWithContentDescription("Прикрепить").performClick()
        rule.onNodeWithText(option).performClick()
        // Lets the launch reach the shadow activity before the started intent is read.
        rule.waitForIdle()
        return shadowOf(rule.activity).nextStartedActivityForResult
    }
    private fun send(text: String) {
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithContentDescription("Отправить").performClick()
        waitText(text)
    }

    @Test fun opensWithSeparatorsSendsAndReplies() {
        room()
        waitText("Спасибо!")
        rule.onNodeWithText("18 декабря 2026").assertExists()
        // One unread message is marked, and opening the room also posted the read request for chat
        // 1.
        waitText("Непрочитанные: 1")
        assertTrue(StandIn.backend.requests.any { it.path.endsWith("chat/1/read") })

        send("Добрый")
        // Clicking the text in the unmerged tree opens the message menu, where Ответить turns the
        // next send into a reply.
        rule.onNodeWithText("Отчёт во вложении", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Ответить").performClick()
        rule.onNodeWithText("Ответ Петрова Анна").assertExists()
        send("Принято")
        // After the reply is sent, the quote text is waited for until shown twice.
        waitText("↪ Отчёт во вложении", 2)
        // The last POST to chat 1's messages refers to message 3 through reply_to_id.
        assertTrue(posted("chat/1/messages").last().body.contains("\"reply_to_id\":3"))
    }

    @Test fun selectsCopiesAndDeletesOwnMessages() {
        room()
        fun select() {
            // A long press starts the selection, and a plain click then adds a second message.
            rule.onNodeWithText("Анна, добрый день! Как продвигается отчёт?").performTouchInput { longClick() }
            rule.onNodeWithText("Спасибо!").performClick()
            rule.onNodeWithText("Выбрано: 2").assertExists()
        }
        select()
        rule.onNodeWithContentDescription("Копировать").performClick()
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        // The copied texts are joined by a newline, the first message first.
        assertEquals("Анна, добрый день! Как продвигается отчёт?\nСпасибо!", clip.toString())
        select()
        rule.onNodeWithContentDescription("Удалить").performClick()
        // Both selected messages leave, the other person's message stays, and exactly two DELETE
        // requests were sent.
        waitText("Спасибо!", 0)
        rule.onNodeWithText("Отчёт во вложении").assertExists()
        assertEquals(2, StandIn.backend.requests.count { it.method == "DELETE" })
    }

    @Test fun unpinsAndPins() {
        val draft = "Черновик здесь: https://example.org/doc"
        room()
        waitText(draft, 2) // the pinned banner above its bubble
        // Index 1 is the bubble, the first match being the banner above it; clicking the bubble
        // opens its menu with Открепить.
        rule.onAllNodesWithText(draft)[1].performClick()
        rule.onNodeWithText("Открепить").performClick()
        waitText(draft, 1)
        rule.onNodeWithText("Спасибо!").performClick()
        rule.onNodeWithText("Закрепить").performClick()
        // Once pinned, Спасибо! shows in the banner as well as in its bubble.
        waitText("Спасибо!", 2)
        // The unpin went out as a DELETE on message 2's pin path.
        assertTrue(StandIn.backend.requests.any { it.method == "DELETE" && it.path.endsWith("chat/1/messages/2/pin") })
    }

    @Test fun attachesPickedFile() {
        val uri = Uri.parse("content://ru.solririo.test/notes.txt")
        // The shadow resolver serves these bytes for the uri, so the upload body can be checked
        // for them.
        shadowOf(rule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream("заметки".toByteArray()))
        val started = pickFromAttachSheet("Файл")
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        // Returns RESULT_OK with the picked uri to the launcher that started GET_CONTENT.
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitText("notes.txt")
        // The upload carries the file's content, and the message sent afterwards refers to an
        // attachment_id.
        assertTrue(posted("chat/1/upload").single().body.contains("заметки"))
        assertTrue(posted("chat/1/messages").single().body.contains("\"attachment_id\""))
    }

    @Test fun recordsVideoCircleThroughTheCamera() {
        // Granting both permissions up front means picking Видеокружок starts the capture intent
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val started = pickFromAttachSheet("Видеокружок")
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.action)
        // The camera app writes the clip to the shared cache file.
        val out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The file is found in cacheDir by the last path segment of EXTRA_OUTPUT.
        File(app.cacheDir, out.lastPathSegment!!).writeText("кадры")
        // The result carries no data; the clip lies in the file written above.
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("video-", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The upload is sent as video/mp4 and contains the bytes written to the file.
        assertTrue(posted("chat/1/upload").single().body.let { it.contains("video/mp4") && it.contains("кадры") })
    }

    @Test fun profileOpensMediaAndListsFilesAndLinks() {
        runBlocking {
            // Uploads a picture and sends it with empty text before the profile is composed, so
            // the media tab counts one item.
            val photo = app.chatRepo.uploadBytes(1, byteArrayOf(1, 2, 3), "photo.png", "image/png").getOrThrow()
            app.chatRepo.send(1, "", attachmentId = photo.pendingId).getOrThrow()
        }
        rule.setContent { ChatProfileScreen(1, "Петрова Анна", {}) }
        waitText("Медиа (1)")
        // The picture is the one clickable without a role (tabs and the back button have theirs).
        rule.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role)).performClick()
        // Закрыть belongs to the opened picture, and after the click it is gone.
        rule.onNodeWithContentDescription("Закрыть").performClick()
        rule.onNodeWithContentDescription("Закрыть").assertDoesNotExist()
        waitText("Файлы (1)")
        rule.onNodeWithText("Файлы (1)").performClick()
        rule.onNodeWithText("report.pdf").assertExists()
        rule.onNodeWithText("Ссылки (1)").performClick()
        rule.onNodeWithText("https://example.org/doc").assertExists()
    }

    @Test fun newChatOpensDirectChatWithChosenUser() {
        var opened: Pair<Int, String?>? = null
        // The callback records the chat id and name the screen opens.
        rule.setContent { NewChatScreen({}, { id, name -> opened = id to name }) }
        waitText("Сидоров Пётр")
        rule.onNode(hasSetTextAction()).performTextInput("сид")
        // The search narrows the list, so Петрова Анна vanishes.
        waitText("Петрова Анна", 0)
        rule.onNodeWithText("Сидоров Пётр").performClick()
        rule.waitUntil(10_000) { opened != null }
        assertEquals("Сидоров Пётр", opened!!.second)
        assertTrue(posted("chat/dm/3").isNotEmpty())
        // Choosing a user posts to chat/dm/3, and the id handed to the callback is among the
        // user's chats.
        assertTrue(runBlocking { app.chatRepo.chats().getOrThrow() }.any { it.id == opened!!.first })
    }

    @Test fun newGroupNeedsNameAndOpensTheNewChat() {
        var opened: Pair<Int, String>? = null
        rule.setContent { NewGroupScreen({}, { id, title -> opened = id to title }) }
        waitText("Сидоров Пётр")
        rule.onNodeWithText("Петрова Анна").performClick()
        rule.onNodeWithText("Сидоров Пётр").performClick()
        // Two members chosen but no name leaves Создать disabled; the first text field is the
        // group name.
        rule.onNodeWithText("Создать (2)").assertIsNotEnabled()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Бета")
        rule.onNodeWithText("Создать (2)").assertIsEnabled().performClick()
        rule.waitUntil(10_000) { opened != null }
        assertEquals("Бета", opened!!.second)
        // The members are sent as ids 2 and 3.
        assertTrue(posted("chat/group").single().body.contains("\"member_ids\":[2,3]"))
    }
}
