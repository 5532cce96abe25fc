/*
 * Drives CourseActivity under Robolectric and checks two things: what the Compose screen shows,
 * and what progress the backend state records. Each test logs in and opens the activity from an
 * intent that carries a curriculum id and a course id. Because pages load asynchronously, each
 * test then waits for the title text before it acts. Progress is read straight from
 * TestBackend.state through UniversityRoutes, so the assertions check what was stored, not what
 * the screen displays. Every controller that is built goes into a list that is torn down after
 * each test. The companion helpers need no test instance.
 */
package com.cylarix.cylarix.view1.university

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.UniversityRoutes
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.view1.university.courseQuestion.CourseCompleteDialog
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Taking a course (CourseActivity) against the backend stand-in (seed: backend/university.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CourseActivityTest {
    /**
     * An empty rule sets no content of its own; its finders search the compositions of the
     * activities the tests launch.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Reads the stored record for this user and course from the shared state; callers wrap it in
     * idleUntil wherever the write may still be pending.
     */
    private fun progress(userId: String, courseId: String) =
        UniversityRoutes.university(TestBackend.state).progress(userId, courseId)

    /**
     * setup() runs create, start, postCreate, resume and visible, so the first page load has begun
     * by the time this returns.
     */
    private fun open(curriculumId: String, courseId: String): CourseActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CourseActivity::class.java)
            .putExtra(CourseActivity.EXTRA_CURRICULUM_ID, curriculumId)
            .putExtra(CourseActivity.EXTRA_COURSE_ID, courseId)
        // The controller is recorded before the activity is returned, so close() can destroy it
        // even if a later assertion fails.
        return Robolectric.buildActivity(CourseActivity::class.java, intent).setup().also { opened += it }.get()
    }

    /**
     * JUnit 4 builds a fresh test instance for each test method, so this list only ever holds the
     * current test's controllers.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Closes the screens, so that no composition of this test is left to the next. */
    @After
    fun close() {
        // Controllers are stepped down in lifecycle order; destroying them disposes their
        // compositions.
        opened.forEach { it.pause().stop().destroy() }
    }

    companion object {
        /**
         * Matches whole-text nodes only and polls for up to 10 000 ms; waitUntil throws when the
         * time runs out, which fails the test.
         */
        fun waitFor(compose: ComposeTestRule, text: String) =
            compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

        /** Picks answer index on the question in row 0 of the page's question list. */
        fun answer(activity: CourseActivity, index: Int) {
            // The RecyclerView sits under Compose and is not laid out by the test, so it is
            // measured and laid out by hand to make it bind its view holders.
            val list: RecyclerView = activity.recyclerView
            // Two 0 specs mean UNSPECIFIED; without a layout pass,
            // findViewHolderForAdapterPosition returns null and the !! below throws.
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            // The radio group's children are taken in order, so an index of 1 clicks the second
            // answer button.
            val answers = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RadioGroup>(R.id.radioGroupAnswers)
            (answers.getChildAt(index) as RadioButton).performClick()
        }

        /** Pages through Breathing Basics (text, video + question, text) and submits it. */
        fun takeBreathingBasics(compose: ComposeTestRule, activity: CourseActivity) {
            // Titles take the form name (page/total), so this waits for page 1 of 3.
            waitFor(compose, "Breathing Basics (1/3)")
            // Text pages are loaded into a WebView; the Robolectric shadow keeps the data from the
            // last loadDataWithBaseURL call.
            assertTrue(shadowOf(activity.webPageText).lastLoadDataWithBaseURL.data.contains("Why breathing matters"))
            compose.onNodeWithText("Next").assertIsEnabled().performClick()
            waitFor(compose, "Breathing Basics (2/3)")
            // Page 2 is the video page, so its frame must be showing.
            assertEquals(View.VISIBLE, activity.videoFrameLayout.visibility)
            // Next stays disabled until the question has the right answer; index 0 leaves it
            // disabled, and index 1 enables it.
            compose.onNodeWithText("Next").assertIsNotEnabled()
            answer(activity, 0) // wrong
            compose.onNodeWithText("Next").assertIsNotEnabled()
            answer(activity, 1)
            compose.onNodeWithText("Next").assertIsEnabled().performClick()
            waitFor(compose, "Breathing Basics (3/3)")
            // The last page shows Submit in place of Next.
            compose.onNodeWithText("Submit").performClick()
        }
    }

    @Test
    fun userPagesThroughACourseAndCompletesIt() {
        TestBackend.login()
        // In the seed, c-breath has no progress for this user.
        val activity = open("cur-mind", "c-breath")
        waitFor(compose, "Breathing Basics (1/3)")
        // Opening a course not started yet records the first page as its place.
        assertEquals("c-breath-1", idleUntil { progress(TestBackend.USER_ID, "c-breath") }.currentPageId)
        takeBreathingBasics(compose, activity)
        // After Submit, the recorded place is the last page, c-breath-3.
        assertEquals("c-breath-3", progress(TestBackend.USER_ID, "c-breath").currentPageId)

        // Submitting shows the completion dialog as a fragment; idleUntil keeps idling until the
        // cast gives a non-null value.
        val dialog = idleUntil { activity.supportFragmentManager.fragments.firstOrNull() as CourseCompleteDialog? }
        // The completion date is written asynchronously, so the test waits until it is no longer
        // null.
        idleUntil { progress(TestBackend.USER_ID, "c-breath").completedDate }
        // A DialogFragment's Dialog exists only once it has been shown, hence this wait.
        val buttons = idleUntil { dialog.dialog }
        // Opened without a next course, the dialog only closes.
        assertEquals(View.GONE, buttons.findViewById<View>(R.id.btnNextCourse).visibility)
        buttons.findViewById<View>(R.id.btnClose).performClick()
        // Close finishes the activity rather than just dismissing the dialog.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aStartedCourseOpensAtItsPageAndThePageChooserJumps() {
        TestBackend.login()
        // In the seed, c-sleep was already started at page 2, so it opens there and not at page 1.
        val activity = open("cur-mind", "c-sleep")
        waitFor(compose, "Better Sleep Habits (2/3)")
        compose.onNodeWithText("Previous").assertIsEnabled().performClick()
        waitFor(compose, "Better Sleep Habits (1/3)")
        // Previous is disabled on the first page.
        compose.onNodeWithText("Previous").assertIsNotEnabled()
        // Page 1 lies before the page reached, so it counts as completed and lets the user on.
        compose.onNodeWithText("Next").assertIsEnabled()

        // The page chooser is opened through the content description of its icon.
        compose.onNodeWithContentDescription("Pages").performClick()
        val chooser = idleUntil { activity.supportFragmentManager.fragments.firstOrNull() as CoursePageChooserDialog? }
        val pages = idleUntil { chooser.dialog }.findViewById<RecyclerView>(R.id.recyclerView)
        pages.measure(0, 0)
        pages.layout(0, 0, 1000, 2000)
        // There is one row per page, 3 for this course.
        assertEquals(3, pages.adapter!!.itemCount)
        // Tapping position 2 jumps straight to page 3, past the page reached so far.
        pages.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor(compose, "Better Sleep Habits (3/3)")
        compose.onNodeWithText("Submit").assertExists()
    }

    @Test
    fun aOnePageCourseCompletesItsPageAndThenTheCourse() {
        // Logs in as the second seeded user, whose id is u-2.
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val activity = open("cur-mind", "c-calm")
        waitFor(compose, "A Calm Workday (1/1)")
        compose.onNodeWithText("Submit").performClick()
        idleUntil { activity.supportFragmentManager.fragments.firstOrNull() as CourseCompleteDialog? }
        val done = progress("u-2", "c-calm")
        // Compared as one pair: a single-page course both records c-calm-1 as its place and gets a
        // completion date from the same Submit.
        assertEquals("c-calm-1" to true, done.currentPageId to (done.completedDate != null))
    }
}
