/*
 * Drives the add, edit and delete flows of AddFitnessEntryActivity under Robolectric and checks
 * the results in TestBackend.state. Every test calls start with no tracker, with a tracker id or
 * with an entry to edit, then drives the Compose UI by hand and polls with waitUntil. Outcomes are
 * read from three places: the backend state (runEntries, stepsProgress), the recorded progress
 * requests, and the ChangedFitnessEntry events collected through EventBus. setUp edits the backend
 * before logging in, so the activity's first loads already see those changes.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.BackendState
import com.cylarix.backend.TrackerRoutes
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view4.challengeDetail.ChallengeDetailActivity.ChangedFitnessEntry
import com.cylarix.cylarix.view4.challengeDetail.ChallengeDetailActivity.ChangedFitnessType
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/**
 * The fitness-entry jobs through AddFitnessEntryActivity against the backend stand-in. Running
 * (tr-run: Intensity, Duration (required), Distance, Steps, Calories) is added to the Step It Up
 * challenge (p-steps, goal 100,000 steps, 25,000 so far), and the user weighs 180 lb.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AddFitnessEntryTest {
    /**
     * An empty rule: the activities come from Robolectric.buildActivity, and the rule only finds
     * and drives their Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Filled by the subscriber below. Tests compare the whole list, so each flow must post exactly
     * one event.
     */
    private val events = mutableListOf<ChangedFitnessEntry>()

    /**
     * Receives every ChangedFitnessEntry posted once setUp has registered this test instance with
     * the default EventBus.
     */
    @Subscribe
    fun onChangedFitnessEntry(event: ChangedFitnessEntry) {
        events.add(event)
    }

    /**
     * The order matters: the seed edits and login come before any activity starts, so the screen's
     * first requests already see tr-run in p-steps, no running entries and the 180 lb weight.
     */
    @Before
    fun setUp() {
        // The spinners (loading, submitting) never let Compose idle: the clock is moved by hand.
        compose.mainClock.autoAdvance = false
        // Makes Running one of the challenge's fitness types, so it is offered in the list and
        // accepted on the details screen.
        TestBackend.state.program("p-steps").trackerIds.add("tr-run")
        // The user starts with no running entries (the calendar's seed has one).
        TestBackend.state.entries.removeIf { it.userId == TestBackend.USER_ID && it.trackerId == "tr-run" }
        // The calorie derivation in the add test depends on this weight.
        TestBackend.state.userById(TestBackend.USER_ID).userDetails["weight"] = 180
        TestBackend.login()
        EventBus.getDefault().register(this)
    }

    private val context: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Loads the stub plan year while blocking, then flattens the Current programs of every
     * section, treating a null list as empty. single fails the test unless exactly one program has
     * id p-steps, and the !! fails it if there is no plan year.
     */
    private fun stepItUp(): StubProgram =
        runBlocking { KoinJavaComponent.get<ProgramsRepository>(ProgramsRepository::class.java).getStubPlanYear() }!!
            .currentPlanYearSections.flatMap { it.getPrograms(ProgramState.Current) ?: arrayListOf() }
            .single { it.id == "p-steps" }

    /**
     * Passing neither argument opens the type list, a trackerId opens that type's details, and an
     * entry opens it for editing. setup() moves the activity through create, start and resume
     * before it is returned.
     */
    private fun start(trackerId: String? = null, entry: GetTrackerEntriesResponseData? = null): AddFitnessEntryActivity =
        Robolectric.buildActivity(
            AddFitnessEntryActivity::class.java,
            AddFitnessEntryActivity.getIntent(context, stepItUp(), trackerId, entry)
        ).setup().get()

    /**
     * fetchSemanticsNodes returns an empty list when nothing matches instead of failing, so this
     * works as a polling condition.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Runs the main looper and the Compose clock until condition holds. */
    private fun waitUntil(condition: () -> Boolean) {
        // Up to 500 rounds, each of which drains the main looper, moves the manual Compose clock
        // 50 ms, checks the condition, and sleeps 20 ms of real time so background work can
        // complete. That is about 25 s of virtual time and at least 10 s of real time before
        // failing.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.mainClock.advanceTimeBy(50)
            if (condition()) return
            Thread.sleep(20)
        }
        // Reached only when the condition never held in any round.
        fail("timed out")
    }

    private fun waitFor(text: String) = waitUntil { shown(text) }

    /** The number fields in order: Distance, Steps, Calories (Running). */
    private fun numberField(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    /**
     * Reads the backend's own records, not the app's copy, so it shows what was actually sent.
     */
    private fun runEntries() = TestBackend.state.entries.filter { it.userId == TestBackend.USER_ID && it.trackerId == "tr-run" }

    /**
     * The user's progress toward the p-steps goal as a percentage, computed by the backend state.
     */
    private fun stepsProgress() = TestBackend.state.progressPercent(TestBackend.USER_ID, TestBackend.state.program("p-steps"))

    /** A run entered today (Jog, 30 minutes, 2.5 miles); the caller passes only its id, type and date. */
    private fun todaysRun(): GetTrackerEntriesResponseData {
        // Seeds today's entry with all five values on the backend side.
        TestBackend.state.entries.add(BackendState.TrackerEntry().apply {
            id = "e-run"; userId = TestBackend.USER_ID; trackerId = "tr-run"; entryDate = LocalDate.now().toString()
            values.putAll(mapOf("Intensity" to "7.0", "Duration" to "30", "Distance" to "2.5", "Steps" to "5000", "Calories" to "286"))
        })
        // The returned object has an empty values list, so anything the screen shows must come
        // from the backend's stored entry.
        return GetTrackerEntriesResponseData("e-run", null, "tr-run", LocalDate.now().toString(), "UserEntry", false, arrayListOf())
    }

    @Test
    fun listsTheChallengesFitnessTypesAndOpensOneWithTheUsersDistanceUnit() {
        // No tracker and no entry, so the type list opens first.
        start()
        waitFor("Running")
        assertTrue(shown("Steps") && shown("Walking"))
        // Water is not a fitness type of this challenge, so it must not be listed.
        assertFalse(shown("Water"))

        compose.onNodeWithText("Running").performClick()
        // Waiting for both conditions confirms the details screen has replaced the list, not just
        // been drawn on top of it.
        waitUntil { shown("Duration") && !shown("Select an Activity") }
        assertTrue(shown("Intensity") && shown("Distance") && shown("Calories") && shown("miles"))
    }

    @Test
    fun addsAnEntryWithTheDerivedFieldsAndTheProgressFollows() {
        val activity = start(trackerId = "tr-run")
        waitFor("Duration")
        // The Intensity field is found by its content description, and clicking it opens the
        // picker that offers "Run".
        compose.onNodeWithContentDescription("Intensity").performClick()
        waitFor("Run")
        compose.onNodeWithText("Run").performClick()
        // 1.5 miles at 6 mph: 15 minutes, 3,000 steps, and 9.8 MET * 180 lb / 2.2 * 0.25 h = 200 calories.
        numberField(0).performTextInput("1.5")
        // The IME action commits the distance, which is what starts the derived Duration, Steps
        // and Calories.
        numberField(0).performImeAction()
        waitFor("15 minutes")
        waitUntil { shown("3000") && shown("200") }

        compose.onNodeWithText("Submit").performClick()
        // The activity finishes only after the submit succeeds.
        waitUntil { activity.isFinishing }
        val entry = runEntries().single()
        assertEquals(mapOf("Intensity" to "9.8", "Duration" to "15", "Distance" to "1.5", "Steps" to "3000", "Calories" to "200"), entry.values)
        assertEquals(LocalDate.now().toString(), entry.entryDate)
        // A single NewFitnessEntry event carrying the id the backend gave the new entry.
        assertEquals(listOf(ChangedFitnessType.NewFitnessEntry to entry.id), events.map { it.changedFitnessType to it.trackerEntryId })
        // Exactly one progress request follows the change, and it is for p-steps.
        assertEquals(listOf("p-steps"), TrackerRoutes.progressRequests(TestBackend.state))
        // 25,000 + 3,000 = 28,000 of the 100,000 goal, which is 28%.
        assertEquals(28f, stepsProgress())
    }

    @Test
    fun aRequiredFieldLeftEmptyIsRefused() {
        start(trackerId = "tr-run")
        waitFor("Duration")
        // Index 2 is Calories. Duration, the required field, stays empty.
        numberField(2).performTextInput("250")
        numberField(2).performImeAction()
        // assertIsNotEnabled fails if the button is enabled. The click then shows that tapping a
        // disabled Submit sends nothing.
        compose.onNodeWithText("Submit").assertIsNotEnabled().performClick()
        // A fixed 20 rounds rather than waitUntil, because there is no condition to wait for; it
        // only gives any stray request time to land.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); compose.mainClock.advanceTimeBy(50); Thread.sleep(20) }
        assertTrue(runEntries().isEmpty())
    }

    @Test
    fun editsAnEntryLoadedFromTheRecentEntries() {
        val activity = start(entry = todaysRun())
        // The values come from the tracker's entries on the stand-in (the intensity by its name).
        waitFor("Jog")
        assertTrue(shown("30 minutes") && shown("286"))
        // Replaces the Calories value in place, unlike performTextInput, which appends.
        numberField(2).performTextReplacement("300")
        compose.onNodeWithText("Update").performClick()

        waitUntil { activity.isFinishing }
        assertEquals("300", runEntries().single().values["Calories"])
        // Duration is unchanged, so the update keeps the fields the user did not edit.
        assertEquals("30", runEntries().single().values["Duration"])
        assertEquals(listOf(ChangedFitnessType.UpdateFitnessEntry to "e-run"), events.map { it.changedFitnessType to it.trackerEntryId })
        assertEquals(listOf("p-steps"), TrackerRoutes.progressRequests(TestBackend.state))
    }

    @Test
    fun deletesAnEntryOnlyAfterConfirmation() {
        val activity = start(entry = todaysRun())
        waitFor("Jog")
        compose.onNodeWithText("Delete Entry").performClick()
        waitFor("Are you sure you want to delete this entry?")
        compose.onNodeWithText("Cancel").performClick()
        waitUntil { !shown("Are you sure you want to delete this entry?") }
        // Cancelling the dialog leaves the entry in place.
        assertEquals(1, runEntries().size)

        compose.onNodeWithText("Delete Entry").performClick()
        // The match is on exact text, so this finds the dialog's button and not "Delete Entry".
        waitFor("Delete")
        compose.onNodeWithText("Delete").performClick()
        waitUntil { activity.isFinishing }
        assertTrue(runEntries().isEmpty())
        assertEquals(listOf(ChangedFitnessType.DeleteFitnessEntry to "e-run"), events.map { it.changedFitnessType to it.trackerEntryId })
        assertEquals(listOf("p-steps"), TrackerRoutes.progressRequests(TestBackend.state))
    }

    @Test
    fun popularFitnessTypesOpenThroughTheirRoutes() {
        val appData = KoinJavaComponent.get<AppDataRepository>(AppDataRepository::class.java)
        // tr-walk is set before tr-run, and the read on the next line lists tr-run first, so the
        // most recently set type leads.
        PopularFitnessHelper.setPopularFitnessType(appData, "p-steps", "tr-walk")
        PopularFitnessHelper.setPopularFitnessType(appData, "p-steps", "tr-run")
        assertEquals(listOf("tr-run", "tr-walk"), PopularFitnessHelper.getPopularFitnessType(appData, "p-steps"))

        start()
        waitFor("Walking")
        compose.onNodeWithText("Walking").performClick()
        waitUntil { shown("Minutes") && !shown("Select an Activity") }
        // Walking's screen offers Running (EnterFitnessEntryDetails/tr-run?isPopularSelected=true) ...
        compose.onNodeWithText("Running").performClick()
        // On Running's screen "Walking" appears exactly once, as the popular link, which confirms
        // the Running screen is showing.
        waitUntil { shown("Duration") && compose.onAllNodesWithText("Walking").fetchSemanticsNodes().size == 1 }
        // ... whose screen offers Walking again (EnterFitnessEntryDetails/tr-walk).
        compose.onNodeWithText("Walking").performClick()
        // Duration disappearing confirms Walking's screen has replaced Running's.
        waitUntil { shown("Minutes") && !shown("Duration") }
    }
}
