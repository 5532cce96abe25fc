/*
 * Puts NewTrackingSection on a plain activity, using the helper from TrackerHelperFactory for a
 * seeded challenge, then checks what the taps write to TestBackend.state. showSection copies the
 * seeded program and loads the tracker and its entries through ChallengeDetailViewModel, waiting
 * with idleUntil until both are set. It then builds the helper from that list and hands the
 * section the same entries as Compose state. The last test calls CountTrackerHelper and the
 * scenario functions directly, with hand-made entries and recording callbacks.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseDataValue
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.view4.challengeDetail.ChallengeDetailViewModel
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.CountTrackerHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.TrackerHelperFactory
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The Progress tab's tracking sections with the helpers TrackerHelperFactory makes, against the
 * backend stand-in, and the rules the count helpers follow.
 */
@RunWith(RobolectricTestRunner::class)
class TrackingSectionsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Built when each test instance is created. Its fragment manager goes to the helper, and
     * setContent places the section on it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val today = LocalDate.now()
    /**
     * Resolved from Koin on every read, so it always uses the current login.
     */
    private val service get() = KoinJavaComponent.get<CylaRixServiceKotlinImpl>(CylaRixServiceKotlinImpl::class.java)
    /**
     * Gives the fitness section the names of its tracker types, such as "Walking".
     */
    private val stubs = arrayListOf(
        TrackerStub("tr-steps", "Steps", "Fitness", "steps", "STEPS"), TrackerStub("tr-walk", "Walking", "Fitness", "walk", "WALK")
    )

    /** The challenge's section as the Progress tab shows it, with its tracker loaded. */
    private fun showSection(programId: String, subType: String, trackerId: String, entries: List<GetTrackerEntriesResponseData>? = null) {
        // Only the start date and tracker ids are copied from the seed; the sub type comes from
        // the caller.
        val seeded = TestBackend.state.program(programId)
        val program = V3Program().apply {
            challengeId = programId; programSubType = subType; startDate = seeded.startDate; trackerIds = ArrayList(seeded.trackerIds)
        }
        val viewModel = ChallengeDetailViewModel(
            ApplicationProvider.getApplicationContext(), service,
            KoinJavaComponent.get(AuthenticateV3Repository::class.java)
        )
        viewModel.getTracker(trackerId)
        // takeIf returns null until the entries have loaded too, so the wait ends only when both
        // tracker and entries are set.
        val tracker = idleUntil { viewModel.tracker.value?.takeIf { viewModel.trackerEntries.value != null } }
        // The caller's entries, when given, replace the view model's. The fitness test passes
        // entries from two trackers this way.
        val list = ArrayList(entries ?: viewModel.trackerEntries.value!!)
        // The !! fails the test if the factory has no helper for this tracker.
        val helper = TrackerHelperFactory.getTrackerHelper(programId, tracker, list, viewModel, activity.supportFragmentManager)!!
        activity.setContent {
            NewTrackingSection(
                program.startDate!!, tracker, helper, false, false, false, remember { mutableStateListOf(*list.toTypedArray()) },
                program.trackerIds, programId, subType, stubs, "miles", false, program.typeEnum, true
            )
        }
    }

    /**
     * Waits until the asynchronous post reaches the backend and returns the first entry for this
     * tracker dated today.
     */
    private fun entryToday(trackerId: String) =
        idleUntil { TestBackend.state.entries.firstOrNull { it.trackerId == trackerId && it.entryDate == today.toString() } }

    @Test
    fun yesNoSectionAnswersTheDayShownAndStepsNoFurtherThanTheChallengesDays() {
        TestBackend.login()
        showSection("p-fruit", "YesNo", "tr-fruit")
        compose.onNodeWithText("Today").assertExists()
        // Starting on today, the section offers no future day.
        compose.onNodeWithContentDescription("Next day").assertIsNotEnabled()

        compose.onNodeWithText("Yes").performClick()
        assertEquals(mapOf("Value" to "Yes"), entryToday("tr-fruit").values)
        assertEquals(20f, TestBackend.state.progressPercent("u-1", TestBackend.state.program("p-fruit")))

        compose.onNodeWithContentDescription("Previous day").performClick()
        compose.onNodeWithText("Yesterday").assertExists()
        compose.onNodeWithContentDescription("Tracked").assertExists() // a "Yes" was tracked yesterday
        // One tap earlier plus 29 here is 30 days back, which the test expects to land on the
        // seeded start date, where going further back is disabled.
        repeat(29) { compose.onNodeWithContentDescription("Previous day").performClick() }
        val start = LocalDate.parse(TestBackend.state.program("p-fruit").startDate)
        compose.onNodeWithText(start.format(DateTimeFormatter.ofPattern("MMMM d, yyyy"))).assertExists()
        compose.onNodeWithContentDescription("Previous day").assertIsNotEnabled()
    }

    @Test
    fun countSectionStepsWithPlusAndMinusRefusesACountPastTheMaximumAndTracks() {
        // The count test runs as the other seeded user.
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        showSection("p-water", "Count", "tr-water")
        compose.onNodeWithText("Glasses").assertExists()
        // Track is disabled until a count has been entered.
        compose.onNodeWithText("Track").assertIsNotEnabled()

        val plusMinus = compose.onAllNodesWithContentDescription("Checkbox") // minus, then plus
        // Plus, plus, then minus leaves a count of 1.
        plusMinus[1].performClick()
        plusMinus[1].performClick()
        plusMinus[0].performClick()
        compose.onNodeWithText("1").assertExists()
        // 31 is one over the maximum, so the range message appears and Track stays disabled.
        compose.onNodeWithText("1").performTextReplacement("31")
        compose.onNodeWithText("Enter 0 to 30 glasses.").assertExists()
        compose.onNodeWithText("Track").assertIsNotEnabled()

        compose.onNodeWithText("31").performTextReplacement("5")
        compose.onNodeWithText("Track").assertIsEnabled().performClick()
        assertEquals(mapOf("Glasses" to "5"), entryToday("tr-water").values)
        // 11 / 40 = 0.275, shown as 27.5.
        assertEquals(27.5f, TestBackend.state.progressPercent("u-2", TestBackend.state.program("p-water"))) // 11 of 40
    }

    /**
     * Collects the OpenFitnessEntry events the fitness section posts once it is registered with
     * EventBus.
     */
    class Posted {
        val events = mutableListOf<OpenFitnessEntry>()
        @Subscribe fun on(e: OpenFitnessEntry) { events += e }
    }

    @Test
    fun fitnessSectionListsTheDaysActivitiesAndHandsAddingOneToFitnessEntry() {
        TestBackend.login()
        val posted = Posted().also { EventBus.getDefault().register(it) }
        // Fetches 14 days back through today for both trackers and joins them into one list, so
        // the Steps section can also show Walking entries.
        val entries = runBlocking {
            listOf("tr-steps", "tr-walk").flatMap { service.getTrackerEntries(it, today.minusDays(14).toString(), today.toString()).data }
        }
        showSection("p-steps", "Fitness", "tr-steps", entries)
        compose.onNodeWithText("No activity tracked on this day.").assertExists()
        compose.onNodeWithText("Add Activity").performClick()
        val add = posted.events.single()
        // A null entry to edit means the section asks for a new entry on the day shown.
        assertEquals(OpenFitnessEntry("p-steps", today, null), add)

        compose.onNodeWithContentDescription("Previous day").performClick()
        compose.onNodeWithText("Walking").assertExists()
        compose.onNodeWithText("Minutes: 45 · Steps: 6500").performClick() // the user's own entry opens to be changed
        assertEquals("e-3", posted.events.last().trackerEntryToEdit!!.id)
    }

    /**
     * A water entry whose value fills both value slots under the label "Glasses". readOnly
     * switches the source to a device name and sets the read-only flag.
     */
    private fun entry(id: String, date: LocalDate, value: String, readOnly: Boolean = false) = GetTrackerEntriesResponseData(
        id, "ent-1", "tr-water", date.toString(), if (readOnly) "Fitbit" else "UserEntry", readOnly,
        arrayListOf(GetTrackerEntriesResponseDataValue(value, "Glasses", value))
    )

    @Test
    fun countRulesPickTheEntryToChangeAndTheScenarioOfADay() {
        val yesterday = today.minusDays(1)
        val device = entry("d-1", today, "4", readOnly = true)
        val own = entry("u-1", yesterday, "6")
        val calls = mutableListOf<String>()
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val tracker = runBlocking { service.getTrackerDefinition("tr-water") }
        // The new-entry callback records the value and date, and the update callback records the
        // old entry's id and the value, so the test can read which path each setValue took.
        val helper = CountTrackerHelper(
            "p-water", tracker, arrayListOf(device, own),
            { value, _, date -> calls += "new $value $date" }, { value, old, _ -> calls += "update ${old.id} $value" }, {}, null
        )

        helper.setValue(today, 3, null) // the day's only entry is a device's: a new entry of the user's
        // Yesterday already holds the user's own u-1, so the value updates it.
        helper.setValue(yesterday, 7, null)
        // Given an explicit id, that entry is updated even though today's only other entry is the
        // device's.
        helper.setValue(today, 5, "u-1")
        assertEquals(listOf("new 3 $today", "update u-1 7", "update u-1 5"), calls)
        // Today counts as having data through the read-only device entry alone.
        assertTrue(helper.hasData(today) && !helper.hasData(today.minusDays(2)))

        // The scenario of a day's entries; a zero and a repeated entry do not count.
        val zero = entry("u-2", today, "0")
        // After the zero is dropped only the device entry remains, giving OneReadOnly.
        assertEquals(TrackerEntryScenario.OneReadOnly, getTrackerEntryScenario(NewTrackerHelper.getCountValueByDate2(arrayListOf(device, zero), today)).scenario)
        // The duplicate own entry collapses to one, giving OneUser.
        assertEquals(TrackerEntryScenario.OneUser, getTrackerEntryScenario(NewTrackerHelper.getCountValueByDate2(arrayListOf(own, own), yesterday)).scenario)
        // Passed straight in without filtering: one device entry and one user entry give OneEach,
        // which exposes both.
        val both = getTrackerEntryScenario(listOf(device, entry("u-3", today, "2")))
        assertEquals(listOf(TrackerEntryScenario.OneEach, "u-3", "4"), listOf(both.scenario, both.userEntry!!.id, both.readOnlyEntry!!.value))
        // Three user entries with no filtering count as Multi.
        assertEquals(TrackerEntryScenario.Multi, getTrackerEntryScenario(listOf(own, own, own)).scenario)
    }
}
