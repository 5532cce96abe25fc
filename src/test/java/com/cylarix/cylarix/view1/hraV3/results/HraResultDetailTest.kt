/*
 * Checks the detail screen of one HRA result: its title, the overview text in its WebView, and the
 * two buttons that lead to challenges and to the University. openResult reaches the detail the way
 * a user does. It opens HraResultActivityV3, expands a group row, taps a result row and returns
 * the started intent, from which the test builds HraResultDetailActivityV3. Before that, the test
 * logs in and loads the plan year through ProgramsRepository. It then checks the intents both
 * buttons start, and that a result without a curriculum hides the University button.
 */
package com.cylarix.cylarix.view1.hraV3.results

import android.content.Intent
import android.view.View
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.repositories.programs.StubSection
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view1.hraV3.rowWithText
import com.cylarix.cylarix.view1.hraV3.waitUntil
import com.cylarix.cylarix.view3.home.SelectedPlanYear
import com.cylarix.cylarix.view3.home.available.AvailableProgramsActivity
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import com.cylarix.cylarix.view4.university.UniversityHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HraResultDetailTest {

    /** Opens a result of the completed HRA's list the way a user does and returns its detail intent. */
    private fun openResult(group: String, name: String): Intent {
        val results = Robolectric.buildActivity(HraResultActivityV3::class.java).setup().get()
        // Groups start collapsed, so the group row is clicked first and the result row appears
        // only after the list refreshes.
        waitUntil("the results") { results.recyclerViewHRAResults.rowWithText(group) != null }
        results.recyclerViewHRAResults.rowWithText(group)!!.performClick()
        waitUntil("the group's results") { results.recyclerViewHRAResults.rowWithText(name) != null }
        results.recyclerViewHRAResults.rowWithText(name)!!.performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so each call to openResult
        // returns the one its own click started.
        return shadowOf(results).nextStartedActivity
    }

    @Test
    fun resultDetailShowsTheOverviewAndLeadsToChallengesAndUniversity() {
        TestBackend.login()
        // runBlocking waits until the plan year request has finished, before any screen opens.
        runBlocking { KoinJavaComponent.get<ProgramsRepository>(ProgramsRepository::class.java).getStubPlanYear() }

        val detail = Robolectric.buildActivity(HraResultDetailActivityV3::class.java, openResult("Habits", "Tobacco use")).setup().get()
        assertEquals("Tobacco use", detail.txtAppBarTitle.text.toString())
        assertTrue(shadowOf(detail.webView).lastLoadDataWithBaseURL.data.contains("You told us: Non-smoker."))
        assertEquals(View.VISIBLE, detail.relativeLayoutJoinChallenge.visibility)

        detail.relativeLayoutJoinChallenge.performClick()
        val available = shadowOf(detail).nextStartedActivity
        assertEquals(AvailableProgramsActivity::class.java.name, available.component!!.className)
        // The join intent carries the sec-personal section and the Present plan year as its
        // ordinal; -1 as the default makes a missing extra fail.
        assertEquals("sec-personal", available.getParcelableExtra<StubSection>(AvailableProgramsActivity.EXTRA_AVAILABLE_SECTION)!!.id)
        assertEquals(SelectedPlanYear.Present.ordinal, available.getIntExtra(AvailableProgramsActivity.EXTRA_SELECTED_PLANYEAR, -1))
        // The result's challenge tags travel as a string list, here only tobacco.
        assertEquals(arrayListOf("tobacco"), available.getStringArrayListExtra(AvailableProgramsActivity.EXTRA_HRA_CHALLENGE_TAGS))

        detail.relativeLayoutUniversity.performClick()
        val university = shadowOf(detail).nextStartedActivity
        assertEquals(BottomNavActivity::class.java.name, university.component!!.className)
        // The flag is tested with a bitwise and, so other flags may be set alongside
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue(university.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // The curriculum is handed over through UniversityHelper's field, not the intent, and the
        // detail screen finishes itself.
        assertEquals("cur-heart", UniversityHelper.curriculumId)
        assertTrue(detail.isFinishing)

        // A result without a curriculum offers challenges only.
        val activity = Robolectric.buildActivity(HraResultDetailActivityV3::class.java, openResult("Habits", "Physical activity")).setup().get()
        // Physical activity has no curriculum, so both the University button and its divider are
        // GONE while the challenge button stays.
        assertEquals(View.GONE, activity.relativeLayoutUniversity.visibility)
        assertEquals(View.GONE, activity.hraButtonDivider.visibility)
        assertEquals(View.VISIBLE, activity.relativeLayoutJoinChallenge.visibility)
    }
}
