/*
 * Shows each quick-track bottom sheet over a bare AppCompatActivity with a program loaded the way
 * Home loads it. Each test then works the sheet's controls and reads TestBackend.state to check
 * the stored entry, the progress percent and the status. program fetches the plan year through the
 * Koin ProgramsRepository; show puts that program into the sheet's arguments and idles the main
 * looper; loaded waits until the tracker and its entries are in before any field is touched.
 * Posted subscribes on EventBus to the events the sheets send to the main screen. lastQTChallenge
 * is static state that the sheets set, so it is cleared before each test.
 */
package com.cylarix.cylarix.view3.tracking

import android.content.Context
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.BackendState
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view3.home.QuickTrackCongratulationsHelper
import com.cylarix.cylarix.view4.bookmark.BookmarkHelperKotlin
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixreria.cylarix.R
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/**
 * The quick-track sheets, shown for a program as Home shows them, against the backend stand-in:
 * each records the day's entry (or the outcome answer), and the program's progress follows.
 */
@RunWith(RobolectricTestRunner::class)
class QuickTrackSheetsTest {

    /**
     * ISO year-month-day text of the device date, the same form entryOn compares entryDate
     * against.
     */
    private val today = LocalDate.now().toString()

    @Before
    fun noProgramTrackedYet() {
        // Static and set by the sheets, so a value left by an earlier test would break the
        // lastQTChallenge checks.
        QuickTrackCongratulationsHelper.lastQTChallenge = null
    }

    /** What the sheets post for the main screen. */
    class Posted {
        /**
         * Events are kept in the order received; tests read them with single() or firstOrNull(),
         * so exactly the expected event must be posted.
         */
        val events = mutableListOf<Any>()
        /**
         * EventBus picks the handler by parameter type, so each overload catches one event class.
         */
        @Subscribe fun on(e: BottomNavActivity.OpenFitnessFromMulti) { events += e }
        @Subscribe fun on(e: BottomNavActivity.QuickTrackCompletedProgram) { events += e }
        @Subscribe fun on(e: BottomNavActivity.OpenChallengeEvent) { events += e }
    }

    /** The user's program as Home lists it. */
    private fun program(id: String): StubProgram = runBlocking {
        // Collects every section's programs across all ProgramState values, treating null lists as
        // empty; first() throws if the id is missing, and !! fails when the API returns no plan
        // year.
        KoinJavaComponent.get<ProgramsRepository>(ProgramsRepository::class.java).getStubPlanYearFromApi()!!
            .currentPlanYearSections.flatMap { s -> ProgramState.values().flatMap { s.getPrograms(it) ?: emptyList() } }
            .first { it.id == id }
    }

    private fun <T : BaseQuickTrackBottomSheetDialog> show(sheet: T, program: StubProgram, args: Bundle = Bundle()): T {
        // A new host per call keeps the sheets of different tests apart.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // apply adds the program to the caller's Bundle, so extras such as a saved tracker id
        // travel with it.
        sheet.arguments = args.apply { putParcelable(BaseQuickTrackBottomSheetDialog.EXTRA_PROGRAM_STUB, program) }
        sheet.show(host.supportFragmentManager, "ModalBottomSheet")
        // Idling lets the fragment create its view and start its loads; view() below needs
        // requireView to succeed.
        shadowOf(getMainLooper()).idle()
        return sheet
    }

    /**
     * Non-null only once both the tracker and its entries are loaded; the entries are returned.
     */
    private fun loaded(sheet: BaseQuickTrackBottomSheetDialog) = idleUntil { sheet.tracker?.let { sheet.trackerEntries } }

    private fun <V : View> BaseQuickTrackBottomSheetDialog.view(id: Int): V = requireView().findViewById(id)

    /**
     * Null until today's entry for that tracker and user exists, which makes it usable as an
     * idleUntil condition.
     */
    private fun entryOn(trackerId: String, userId: String = TestBackend.USER_ID): BackendState.TrackerEntry? =
        TestBackend.state.entries.firstOrNull { it.trackerId == trackerId && it.userId == userId && it.entryDate == today }

    private fun progress(userId: String, programId: String) =
        TestBackend.state.progressPercent(userId, TestBackend.state.program(programId))

    @Test
    fun yesNoSheetAnswersTodayThenChangesTheAnswerAndStepsBackToYesterday() {
        TestBackend.login()
        val sheet = show(YesNoQuickTrackBottomSheetDialog(), program("p-fruit"))
        loaded(sheet)
        assertEquals("Today", sheet.view<TextView>(R.id.txtDate).text.toString())
        // Next is disabled on today, so the sheet cannot step into the future.
        assertFalse(sheet.view<View>(R.id.btnNextDate).isEnabled)
        // -1 is RadioGroup's value when nothing is checked: today has no answer yet.
        assertEquals(-1, sheet.view<RadioGroup>(R.id.radioGroup).checkedRadioButtonId)

        sheet.view<RadioButton>(R.id.btnYes).performClick()
        idleUntil { entryOn("tr-fruit") }
        assertEquals(mapOf("Value" to "Yes"), entryOn("tr-fruit")!!.values)
        assertEquals(20f, progress("u-1", "p-fruit")) // 4 of 20 days
        assertEquals("p-fruit", idleUntil { QuickTrackCongratulationsHelper.lastQTChallenge })

        // Changing the answer updates the same entry.
        idleUntil { sheet.trackerEntries!!.firstOrNull { it.entryDate == today } }
        sheet.view<RadioButton>(R.id.btnNo).performClick()
        idleUntil { entryOn("tr-fruit")!!.values["Value"].takeIf { it == "No" } }
        // One entry for today shows the change was an update.
        assertEquals(1, TestBackend.state.entries.count { it.trackerId == "tr-fruit" && it.entryDate == today })
        // 15% is 3 of the same 20 days once today's Yes becomes No.
        assertEquals(15f, progress("u-1", "p-fruit"))

        // Yesterday was a "Yes".
        sheet.view<View>(R.id.btnPreviousDate).performClick()
        assertEquals("Yesterday", sheet.view<TextView>(R.id.txtDate).text.toString())
        // Stepping back loads the earlier entry and checks its answer.
        assertEquals(R.id.btnYes, sheet.view<RadioGroup>(R.id.radioGroup).checkedRadioButtonId)
        assertTrue(sheet.view<View>(R.id.btnNextDate).isEnabled)
    }

    @Test
    fun countSheetRefusesACountPastTheMaximumAndATrackedCountCompletesTheProgram() {
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        // With 6 glasses from yesterday, a goal of 10 makes today's 4 enough to finish.
        TestBackend.state.program("p-water").goal = 10.0 // 6 glasses tracked yesterday
        val sheet = show(CountQuickTrackBottomSheetDialog(), program("p-water"))
        loaded(sheet)
        val count = sheet.view<TextInputEditText>(R.id.txtTrackerCount)
        val submit = sheet.view<Button>(R.id.btnSubmit)
        assertEquals("0", count.text.toString())
        assertEquals("Glasses", sheet.view<TextView>(R.id.txtCountUnitLabel).text.toString())
        // The count starts at 0 and Track stays off until there is something to record.
        assertFalse(submit.isEnabled) // nothing to track yet

        count.setText("31")
        // 31 is one past the 30 allowed, so the message shows and Track stays off.
        assertEquals("Enter 0 to 30 glasses.", sheet.view<TextView>(R.id.txtCountErrorMessage).text.toString())
        assertFalse(submit.isEnabled)
        count.setText("3")
        sheet.view<View>(R.id.btnIncrement).performClick()
        // The increment button adds one to the typed value: 3 becomes 4.
        assertEquals("4", count.text.toString())
        assertTrue(submit.isEnabled)

        submit.performClick()
        idleUntil { entryOn("tr-water", "u-2") }
        assertEquals(mapOf("Glasses" to "4"), entryOn("tr-water", "u-2")!!.values)
        // 6 + 4 = 10 of a goal of 10 gives 100%, and the status moves to Completed.
        assertEquals(100f, progress("u-2", "p-water"))
        assertEquals("Completed", TestBackend.state.status("u-2", TestBackend.state.program("p-water")))
        assertEquals("p-water", idleUntil { QuickTrackCongratulationsHelper.lastQTChallenge })
    }

    @Test
    fun theSheetsBookmarkAddsAndRemovesTheProgramsBookmark() {
        TestBackend.login()
        // Seeds the count the helper adjusts, so the add and remove steps can be checked as 2 and
        // then 1.
        BookmarkHelperKotlin.currentBookmarkCount = 1 // Step It Up
        val sheet = show(YesNoQuickTrackBottomSheetDialog(), program("p-fruit"))
        val icon = sheet.view<ImageView>(R.id.imgBookmark)
        sheet.view<View>(R.id.imgBookmarkTarget).performClick()
        // Tapping the target sets a bookmark date on the user's participation.
        idleUntil { TestBackend.state.participation(TestBackend.USER_ID, "p-fruit").bookmarkDate }
        // The icon is checked by the resource it was created from, filled after adding and outline
        // after removing.
        idleUntil { shadowOf(icon.drawable).createdFromResId.takeIf { it == R.drawable.svg_bookmark_filled } }
        assertEquals(2, BookmarkHelperKotlin.bookmarkCount)

        sheet.view<View>(R.id.imgBookmarkTarget).performClick()
        idleUntil { shadowOf(icon.drawable).createdFromResId.takeIf { it == R.drawable.svg_bookmark_outline } }
        // Removing the bookmark clears the date again.
        assertNull(TestBackend.state.participation(TestBackend.USER_ID, "p-fruit").bookmarkDate)
        assertEquals(1, BookmarkHelperKotlin.bookmarkCount)
    }

    @Test
    fun weightSheetRecordsWeightAndBodyFat() {
        TestBackend.login()
        val sheet = show(WeightQuickTrackBottomSheetDialog(), program("p-weight"))
        loaded(sheet)
        val weight = sheet.view<TextInputEditText>(R.id.txtWeightAmount)
        val bodyFat = sheet.view<TextInputEditText>(R.id.txtBodyFatAmount)
        val submit = sheet.view<Button>(R.id.btnSubmit)
        assertEquals("lbs", sheet.view<TextView>(R.id.txtWeightUnit).text.toString())
        assertFalse(submit.isEnabled)

        // The values count once the user leaves a field; Track reads the field still focused.
        weight.setText("182.5")
        // setText does not move focus, so the focus-loss listener is called by hand to make the
        // weight count.
        weight.onFocusChangeListener.onFocusChange(weight, false)
        assertTrue(submit.isEnabled)
        bodyFat.setText("24")

        submit.performClick()
        idleUntil { entryOn("tr-weight") }
        // Body fat typed as 24 is stored as 24.0, and weight keeps the text as entered.
        assertEquals(mapOf("Weight" to "182.5", "Body Fat" to "24.0"), entryOn("tr-weight")!!.values)
        assertEquals(12.5f, progress("u-1", "p-weight")) // 1 of 8 weigh-ins
        assertFalse(submit.isEnabled) // the values just tracked are the new baseline
    }

    @Test
    fun fitnessSheetRecordsTheDaysActivityWithinTheFieldsRules() {
        TestBackend.login()
        // With one tracker left the fitness sheet builds its fields for Walking alone.
        TestBackend.state.program("p-steps").trackerIds.remove("tr-steps") // one tracker left: Walking
        val sheet = show(FitnessQuickTrackBottomSheetDialog(), program("p-steps"))
        loaded(sheet)
        val fields = sheet.view<LinearLayout>(R.id.layoutFields)
        // The fields are read by position (intensity spinner, then minutes, then steps); a
        // different order would fail these casts.
        val intensity = fields.getChildAt(0) as Spinner
        val minutes = fields.getChildAt(1) as TextInputLayout
        val steps = fields.getChildAt(2) as TextInputLayout
        val submit = sheet.view<Button>(R.id.btnSubmit)
        assertFalse(submit.isEnabled)

        minutes.editText!!.setText("700")
        // 700 is past the 600-minute limit, so the field shows its error and Track stays off.
        assertEquals("Enter 0 to 600 minutes.", minutes.error)
        assertFalse(submit.isEnabled)
        minutes.editText!!.setText("30")
        steps.editText!!.setText("4000")
        intensity.setSelection(2) // Moderate
        // Idling lets the spinner's selection callback run before submit is checked.
        shadowOf(getMainLooper()).idle()
        assertTrue(submit.isEnabled)

        submit.performClick()
        idleUntil { entryOn("tr-walk") }
        // Intensity is stored as the value the sheet maps the chosen level to.
        assertEquals(mapOf("Intensity" to "5.0", "Minutes" to "30", "Steps" to "4000"), entryOn("tr-walk")!!.values)
        assertEquals(10.5f, progress("u-1", "p-steps")) // 6,500 + 4,000 of 100,000 steps
    }

    @Test
    fun multiFitnessSheetListsTheProgramsTrackersAndHandsThePickedOneToFitnessEntry() {
        TestBackend.login()
        val posted = Posted().also { EventBus.getDefault().register(it) }
        val sheet = show(MultiFitnessQuickTrackBottomSheetDialog(), program("p-steps"))
        val list = sheet.view<RecyclerView>(R.id.multiFitnessList)
        // Waits until the adapter lists both of the program's trackers.
        idleUntil { list.adapter?.itemCount?.takeIf { it == 2 } }
        val holder = list.adapter!!.createViewHolder(list, 0)
        // Binding position 1 by hand gives the second row without waiting for a layout pass.
        list.adapter!!.bindViewHolder(holder, 1)
        assertEquals("Walking", holder.itemView.findViewById<TextView>(R.id.txtTrackerName).text.toString())

        holder.itemView.performClick()
        // Tapping a row posts exactly one event naming the program and the chosen tracker.
        val open = posted.events.single() as BottomNavActivity.OpenFitnessFromMulti
        assertEquals(listOf("p-steps", "tr-walk"), listOf(open.program.id, open.trackerId))

        // The main screen closes the sheet as it opens the fitness entry.
        EventBus.getDefault().post(BasicEvent(EventType.DismissMultiFitnessQuickTrackDialog))
        shadowOf(getMainLooper()).idle()
        // The sheet is removed once the dismiss event has been handled on the main looper.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun multiFitnessSheetReopensTheLastPickedTracker() {
        TestBackend.login()
        val posted = Posted().also { EventBus.getDefault().register(it) }
        // A saved tracker id in the arguments makes the sheet hand that tracker on at once,
        // without a tap.
        show(MultiFitnessQuickTrackBottomSheetDialog(), program("p-steps"),
            Bundle().apply { putString(BaseQuickTrackBottomSheetDialog.EXTRA_SAVED_MULT_FITNESS_TRACKER_ID, "tr-steps") })
        assertEquals("tr-steps", (posted.events.single() as BottomNavActivity.OpenFitnessFromMulti).trackerId)
    }

    private fun answer(sheet: AlternativeChallengeBottomSheetDialog, option: Int) {
        // Casting to a nullable RadioGroup keeps idleUntil waiting until the options are built.
        val options = idleUntil { sheet.view<LinearLayout>(R.id.linearLayoutRadioGroup).getChildAt(0) as RadioGroup? }
        val submit = sheet.view<Button>(R.id.btnSubmit)
        options.getChildAt(option).performClick()
        assertFalse(submit.isEnabled) // the confirmation is still missing
        // Ticking the confirmation box is what enables Track.
        sheet.view<CheckBox>(R.id.alternativeChallengeCheckbox).performClick()
        assertTrue(submit.isEnabled)
        submit.performClick()
    }

    @Test
    fun alternativeChallengeAnswerThatMeetsTheRequirementsCompletesTheProgram() {
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val posted = Posted().also { EventBus.getDefault().register(it) }
        val sheet = show(AlternativeChallengeBottomSheetDialog(), program("p-outcome"))
        // Waits until the confirmation text has been filled in from the backend.
        val description = idleUntil { sheet.view<TextView>(R.id.alternativeChallengeCheckboxDescription).text.takeIf { it.isNotEmpty() } }
        assertTrue(description.contains("Sam Rivera"))
        // The outcome answer has no date, so the date row is hidden.
        assertEquals(View.GONE, sheet.view<View>(R.id.dateLayout).visibility)

        answer(sheet, 0)
        // An answer that meets the requirements posts the completed-program event with the
        // program's name.
        val completed = idleUntil { posted.events.firstOrNull() } as BottomNavActivity.QuickTrackCompletedProgram
        assertEquals("Healthy Blood Pressure", completed.programName)
        assertEquals(100f, progress("u-2", "p-outcome"))
        assertNull(QuickTrackCongratulationsHelper.lastQTChallenge) // reported here, not again by Home
        // After reporting completion the sheet closes itself.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun alternativeChallengeAnswerThatMissesTheRequirementsSendsTheUserToTheChallenge() {
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val posted = Posted().also { EventBus.getDefault().register(it) }
        val sheet = show(AlternativeChallengeBottomSheetDialog(), program("p-outcome"))

        // The second option does not meet the requirements.
        answer(sheet, 1)
        val open = idleUntil { posted.events.firstOrNull() } as BottomNavActivity.OpenChallengeEvent
        assertEquals("p-outcome", open.program.id)
        assertEquals(ApplicationProvider.getApplicationContext<Context>().getString(R.string.alternative_challenge_required_message), open.message)
        // A missed requirement leaves the participation Current.
        assertEquals("Current", TestBackend.state.participation("u-2", "p-outcome").status)
        // Unlike the completed case, lastQTChallenge is set, so Home still reports this program.
        assertEquals("p-outcome", QuickTrackCongratulationsHelper.lastQTChallenge)
    }
}
