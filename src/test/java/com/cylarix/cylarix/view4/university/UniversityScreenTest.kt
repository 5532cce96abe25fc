/*
 * Robolectric tests of the University course grid against the test backend's seeded courses and
 * progress, both as the bottom-navigation tab and in challenge mode. openTab hosts
 * UniversityScreen with a Koin view model in a plain ComponentActivity. Every activity built
 * through kept() is torn down in close(), which also clears the preselected curriculum and calls
 * UniversityRefreshHelper, so no composition or setting carries over into the next test. Tiles are
 * found by course name plus " ·", curriculum menus are driven through the drop-down icon and then
 * the popup, and started activities are read from Robolectric's shadow.
 */
package com.cylarix.cylarix.view4.university

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.widget.Button
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cylarix.backend.UniversityRoutes
import com.cylarix.cylarix.isolation.firebaseCrashalytics.FirebaseCrashalyticsHelper
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.view1.university.CourseActivity
import com.cylarix.cylarix.view1.university.CourseActivityTest
import com.cylarix.cylarix.view1.university.courseQuestion.CourseCompleteDialog
import com.ixreria.cylarix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.compose.koinViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The University tab and its challenge mode against the backend stand-in (seed: backend/university.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class UniversityScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * coursesShown filters this list, so its results always follow this order, not the screen's
     * layout. Assertions therefore compare lists in this order.
     */
    private val allCourses = listOf("A Calm Workday", "Better Sleep Habits", "Breathing Basics",
        "Building a Balanced Plate", "Cardio for Beginners", "Know Your Blood Pressure")

    /**
     * Reports, without throwing, whether any node contains the text. This is why it can serve
     * inside waits and filters.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * Fails with a timeout if the text has not shown within 10 seconds.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }
    /**
     * The trailing " ·" matches tile titles only, so other text that holds a bare course name,
     * such as the continue banner, is not counted.
     */
    private fun coursesShown() = allCourses.filter { shown("$it ·") }
    /**
     * Number of nodes described as Completed Check; the tests read it as one per completed tile.
     */
    private fun completedTicks() = compose.onAllNodesWithContentDescription("Completed Check").fetchSemanticsNodes().size

    /** The tab as the bottom navigation hosts it. */
    private fun openTab(firstCourse: String = "A Calm Workday"): Pair<ComponentActivity, UniversityViewModel> {
        TestBackend.login()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().kept().get()
        lateinit var viewModel: UniversityViewModel
        // koinViewModel runs inside the composition, so viewModel is assigned on the first
        // composition. The waitFor below guarantees that has happened before it is returned.
        activity.setContent { viewModel = koinViewModel(); UniversityScreen(viewModel, null) {} }
        waitFor("$firstCourse ·")
        return activity to viewModel
    }

    private fun pickFromMenu(current: String, choice: String) {
        // The node must carry both the current label and the drop-down icon, which picks the menu
        // button over a tile with the same text.
        compose.onNode(hasText(current) and hasContentDescription("Arrow Drop Down Icon")).performClick()
        // Restricted to nodes under a popup, so that a tile or the button with the same label is
        // never clicked instead.
        compose.onNode(hasText(choice) and hasAnyAncestor(isPopup())).performClick()
        compose.waitForIdle()
    }

    /**
     * Controllers of every activity a test starts through kept(), so that close() can destroy
     * them.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    private fun <T : android.app.Activity> ActivityController<T>.kept() = also { opened += it }

    /** Closes the screens, so that no composition of this test is left to the next. */
    @After
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
        // Undoes the preselected curriculum, which the second test sets before opening the tab.
        UniversityHelper.curriculumId = null
        UniversityRefreshHelper.universityRefreshed()
    }

    /**
     * Picking Heart Health narrows six tiles to two, and a tile's intent carries its curriculum
     * and course ids.
     */
    @Test
    fun tabShowsTheGridFilteredByCurriculumAndATileOpensItsCourse() {
        val (activity, _) = openTab()
        assertEquals(allCourses, coursesShown())
        assertEquals(2, completedTicks()) // A Calm Workday, Know Your Blood Pressure
        assertTrue(shown("Continue where you left off")) // Better Sleep Habits

        pickFromMenu("All Courses", "Heart Health")
        assertEquals(listOf("Cardio for Beginners", "Know Your Blood Pressure"), coursesShown())

        compose.onNodeWithText("Know Your Blood Pressure ·", substring = true).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, intent.component!!.className)
        // With Heart Health picked, the tile passes cur-heart as the curriculum, not an empty or
        // all-courses id.
        assertEquals("cur-heart" to "c-bp", intent.getStringExtra(CourseActivity.EXTRA_CURRICULUM_ID) to intent.getStringExtra(CourseActivity.EXTRA_COURSE_ID))
        assertNull(intent.getStringExtra(CourseActivity.EXTRA_NEXT_COURSE_ID)) // only challenge mode offers a next course
        // Opening a tile also records the course id as a crash-report custom key.
        assertEquals("c-bp", FirebaseCrashalyticsHelper.customKeys[FirebaseCrashalyticsHelper.KEY_LAST_UNIVERSITY_COURSE])
    }

    @Test
    fun hraCurriculumIsPreselectedAndTheUsersPickOutlivesARefresh() {
        // Set before the tab opens, so the screen starts filtered to this curriculum, which the
        // menu labels Nutrition.
        UniversityHelper.curriculumId = "cur-food"
        val (_, viewModel) = openTab("Building a Balanced Plate")
        assertEquals(listOf("Building a Balanced Plate"), coursesShown())

        pickFromMenu("Nutrition", "Mindfulness")
        assertEquals(listOf("A Calm Workday", "Better Sleep Habits", "Breathing Basics"), coursesShown())
        // New data (a course started elsewhere) recomposes the screen: the pick stays.
        UniversityRoutes.university(TestBackend.state).progress.add(UniversityRoutes.Progress().apply {
            userId = TestBackend.USER_ID; courseId = "c-breath"; currentPageId = "c-breath-2"
        })
        // refreshData reloads from the backend. The new progress entry appears as "Page 2 of 3",
        // which proves the reload landed before the filter is checked again.
        viewModel.refreshData()
        waitFor("Page 2 of 3")
        assertEquals(listOf("A Calm Workday", "Better Sleep Habits", "Breathing Basics"), coursesShown())
    }

    @Test
    fun challengeCourseTakenToTheEndCountsTowardsTheChallengeAndOffersTheNextCourse() {
        TestBackend.login()
        // Challenge mode is its own activity, and the challenge name is passed as an extra.
        val controller = Robolectric.buildActivity(UniversityScreenFromChallengeActivity::class.java,
            Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), UniversityScreenFromChallengeActivity::class.java)
                .putExtra(UniversityScreenFromChallengeActivity.EXTRA_UNIVERSITY_TARGET, "Stress Less")).setup().kept()
        waitFor("Breathing Basics ·")
        // The challenge's three courses; A Calm Workday was completed before the challenge began, so it does not count.
        assertEquals(listOf("A Calm Workday", "Better Sleep Habits", "Breathing Basics"), coursesShown())
        assertEquals(1, completedTicks())
        // None of the two courses that count is done yet, so the counter reads 0 / 2 and 0%.
        assertTrue(shown("0 / 2") && shown("0%"))

        compose.onNodeWithText("Breathing Basics ·", substring = true).performClick()
        val courseIntent = shadowOf(controller.get()).nextStartedActivity
        // Only in challenge mode does the course intent name a next course, here the sleep course.
        assertEquals("c-sleep", courseIntent.getStringExtra(CourseActivity.EXTRA_NEXT_COURSE_ID))
        val course = Robolectric.buildActivity(CourseActivity::class.java, courseIntent).setup().kept().get()
        CourseActivityTest.takeBreathingBasics(compose, course)

        // Waits until the course activity holds a CourseCompleteDialog, then until that fragment's
        // Dialog exists, before clicking its Next course button.
        val dialog = idleUntil { course.supportFragmentManager.fragments.firstOrNull() as CourseCompleteDialog? }
        idleUntil { dialog.dialog }.findViewById<Button>(R.id.btnNextCourse).performClick()
        // Next course finishes the course screen and starts CourseActivity for the sleep course.
        assertTrue(course.isFinishing)
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals("c-sleep", next.getStringExtra(CourseActivity.EXTRA_COURSE_ID))

        // Pausing and resuming the challenge screen makes it reload. One of two counting courses
        // is now done: 1 / 2, that is 50%, and a second tick.
        controller.pause().resume()
        waitFor("1 / 2")
        assertTrue(shown("50%"))
        assertEquals(2, completedTicks())
        // The backend itself holds a completion date for the breathing course, not just the
        // screen.
        assertFalse(UniversityRoutes.university(TestBackend.state).progress(TestBackend.USER_ID, "c-breath").completedDate == null)
    }
}
