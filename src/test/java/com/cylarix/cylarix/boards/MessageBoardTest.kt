/*
 * Exercises the message board for challenge p-steps against the in-memory backend. The activity is
 * started with the challenge id, program name and sub-type extras. Attachments are injected by
 * writing bytes into the cache directory and handing the file's Uri straight to
 * CameraFilePickerResult.onFilePicked, with no real picker involved. Checks read both the view
 * model's uiState and the backend's stored messages and media map. Together they cover posting
 * with a photo, deleting a message along with its media, the attachment size limit, and paging
 * older posts in batches of 25.
 */
package com.cylarix.cylarix.boards

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.BoardRoutes
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view4.challengeDetail.ChallengeDetailActivity
import com.cylarix.cylarix.view4.challengeDetail.MessageBoardActivity
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import com.cylarix.cylarix.view4.filePicker.FileSource
import com.cylarix.cylarix.view4.filePicker.Scenario
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class MessageBoardTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    /**
     * Re-read on every access, so each assertion looks at the boards held in TestBackend's current
     * state.
     */
    private val board get() = BoardRoutes.boards(TestBackend.state)

    @Before
    fun login() {
        // Runs before each test so a session exists before the activity loads its messages.
        TestBackend.login()
    }

    private fun open(): MessageBoardActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageBoardActivity::class.java)
            .putExtra(ChallengeDetailActivity.EXTRA_CHALLENGE_ID, "p-steps")
            .putExtra(ChallengeDetailActivity.EXTRA_PROGRAM_NAME, "Step It Up")
            .putExtra(MessageBoardActivity.EXTRA_Program_Sub_Type, "Fitness")
        return screens.start(MessageBoardActivity::class.java, intent)
    }

    private fun pick(activity: MessageBoardActivity, name: String, bytes: ByteArray) {
        // Writing the bytes first means the picked Uri points at real content, which is later
        // compared byte for byte with the stored media. The name passed alongside it becomes the
        // message's uploadImageName.
        val file = File(activity.cacheDir, name).apply { writeBytes(bytes) }
        CameraFilePickerResult.onFilePicked(activity, Uri.fromFile(file), name, Scenario.MessageBoard, FileSource.FilePicker, 0)
    }

    @Test
    fun postsAMessageWithAPhotoThenDeletesIt() {
        val activity = open()
        waitFor { activity.viewModel.uiState.messages != null }
        compose.onNodeWithText("Took the stairs all morning!").assertExists()
        compose.onNodeWithText("Tuesday, March 4").assertExists()

        // A seeded Random yields the same 2,000 bytes on every run, so the stored media can be
        // compared exactly.
        val photo = Random(7).nextBytes(2_000)
        // The file is picked before the attach menu is used, and the flag checked after the menu
        // clicks shows the result is attached by then.
        pick(activity, "walk.png", photo)
        compose.onNodeWithContentDescription("Attach File Icon").performClick()
        compose.onNodeWithText("Attach Photos or Videos").performClick()
        assertTrue(activity.viewModel.uiState.isFilePickerResultAttached)
        compose.onNode(hasSetTextAction()).performTextInput("Lunch walk")
        compose.onNodeWithText("Send").performClick()

        waitFor { activity.viewModel.uiState.messages!!.any { it.text == "Lunch walk" } }
        compose.onNodeWithText("Lunch walk").assertExists()
        val posted = board.messages.single { it.text == "Lunch walk" }
        assertEquals(TestBackend.USER_ID, posted.userId)
        assertEquals("walk.png", posted.uploadImageName)
        // The posted message's image field is the key into board.media, where the upload's bytes
        // are stored unchanged.
        assertArrayEquals(photo, board.media[posted.image])
        // Sending clears the pending attachment from the state.
        assertNull(activity.viewModel.uiState.cameraFilePickerResult)

        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText("Delete this message?").assertExists()
        compose.onNodeWithText("Confirm").performClick()
        waitFor { activity.viewModel.uiState.messages!!.none { it.text == "Lunch walk" } }
        compose.onNodeWithText("Lunch walk").assertDoesNotExist()
        assertTrue(board.messages.none { it.messageId == posted.messageId })
        // Deletion removes the media entry as well as the message.
        assertNull(board.media[posted.image])
    }

    @Test
    fun aPhotoOver4MBIsRefused() {
        val activity = open()
        // 3.3 MB of bytes is 4.4 MB once base64-encoded, the size that is checked.
        pick(activity, "big.png", Random(1).nextBytes(3_300_000))
        // Refusal happens at pick time, before any Send: a dialog is shown and no pending
        // attachment is kept.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(activity.viewModel.uiState.cameraFilePickerResult)
    }

    @Test
    fun olderMessagesComeIn25sAsTheListIsScrolled() {
        // Posts are dated from the index: i = 0 gives 2025-04-01 and i = 26 gives 2025-04-27. That
        // makes "Post 26" the newest and certain to be in the first batch.
        repeat(27) { i ->
            board.messages.add(BoardRoutes.StoredMessage().apply {
                messageId = "m-$i"; sourceId = "p-steps"; userId = "u-2"; text = "Post $i"; image = ""; uploadImageName = ""
                date = "2025-04-%02dT09:00:00.0".format(i + 1)
            })
        }
        val activity = open()
        waitFor { activity.viewModel.uiState.messages != null }
        val list = compose.onNode(hasScrollToIndexAction())
        compose.onNodeWithText("Post 26").assertExists()
        // Index 29 is out of reach while only the first batch of 25 is loaded, so this scroll must
        // fail.
        assertTrue(runCatching { list.performScrollToIndex(29) }.isFailure)
        // Scrolling near the end of the first batch brings in the next one, and waitForIdle lets
        // it arrive before index 29 is tried again.
        list.performScrollToIndex(24)
        compose.waitForIdle()
        list.performScrollToIndex(29)
        // This older seeded post only appears once the second batch has loaded.
        compose.onNodeWithText("Who else is walking at lunch this week?").assertExists()
    }
}
