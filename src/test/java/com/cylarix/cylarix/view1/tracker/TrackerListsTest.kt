/*
 * Robolectric tests open the V3 and V4 tracker history screens with the extras
 * ActionButtonHelperV3 passes, then drive the entry dialogs found in the screen's fragment
 * manager. Rows are read by binding a fresh view holder from each list's adapter, so a row can be
 * read whether or not it is laid out. The lists fill asynchronously, so waitUntil idles the main
 * looper in real time until a condition holds. After each add, edit or delete, progress() asks the
 * Koin-provided service for the current challenges, so each percent checked is one the backend
 * computed from its stored entries.
 */
package com.cylarix.cylarix.view1.tracker

import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view1.DatePickerFragment
import com.cylarix.cylarix.view1.trackerv3.TrackerEntryDetailYesNoDialogV3
import com.cylarix.cylarix.view1.trackerv3.TrackerEntryListViewFitnessV3
import com.cylarix.cylarix.view1.trackerv3.TrackerEntryListViewStandardV3
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryDetailBaseDialogV4
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryDetailCounterDialogV4
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryListViewFitnessV4
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryListViewStandardV4
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixreria.cylarix.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The tracker screens against the backend stand-in: a tracker's history (V4 and V3 lists), and
 * adding, editing and deleting entries through the entry dialogs, with the challenge's progress
 * following each step.
 */
@RunWith(RobolectricTestRunner::class)
class TrackerListsTest {

    /**
     * The entry dialog's date field format: short month name, unpadded day, then year.
     */
    private val shown = DateTimeFormatter.ofPattern("MMM d, yyyy")
    /**
     * Locale medium style, which the history rows are compared against.
     */
    private val rowDate = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    /**
     * Read once per test instance and shared by every expected date in the test.
     */
    private val today = LocalDate.now()

    /**
     * Unlike idleUntil, this polls a Boolean, sleeping 10 ms between looper idles so work on other
     * threads can finish, and it fails with the description after ten seconds.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        shadowOf(getMainLooper()).idle()
        while (!condition()) {
            // check throws IllegalStateException, so a timeout names what was awaited.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            shadowOf(getMainLooper()).idle()
        }
    }

    /** Opens a tracker's history as ActionButtonHelperV3 does, for the challenge's one tracker. */
    private fun <T : AppCompatActivity> open(screen: Class<T>, stub: TrackerStub, programId: String, subType: String): T {
        // The seeded program supplies the start date, so the screen's allowed date range matches
        // the backend's.
        val seeded = TestBackend.state.program(programId)
        val program = V3Program().apply { challengeId = programId; programSubType = subType; startDate = seeded.startDate }
        val intent = Intent(ApplicationProvider.getApplicationContext(), screen)
            .putExtra("EXTRA_CHALLENGE_START_DATE", seeded.startDate)
            .putExtra("EXTRA_CHALLENGE_ID", programId)
            .putExtra("EXTRA_USER_ID", TestBackend.state.tokens.values.single())
            .putExtra("EXTRA_ENTITY_ID", "ent-1")
            .putExtra("EXTRA_PROGRAM", Parcels.wrap(program))
            .putExtra("EXTRA_TRACKER_STUB", Parcels.wrap(stub))
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun list(activity: AppCompatActivity): RecyclerView = activity.findViewById(R.id.recyclerView)!!

    /**
     * Creates and binds a new holder for the position instead of reading laid-out children, then
     * reads each id as a TextView, in order.
     */
    private fun rowTexts(recyclerView: RecyclerView, position: Int, vararg ids: Int): List<String> {
        val adapter = recyclerView.adapter!!
        val holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return ids.map { holder.itemView.findViewById<TextView>(it).text.toString() }
    }

    /**
     * The row's click listener exists only after binding, so the bind has to come before the
     * click.
     */
    private fun clickRow(recyclerView: RecyclerView, position: Int) {
        val adapter = recyclerView.adapter!!
        val holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView.performClick()
        shadowOf(getMainLooper()).idle()
    }

    /**
     * The reified type lets filterIsInstance find the dialog class; single fails if none, or more
     * than one, is open.
     */
    private inline fun <reified D : TrackerEntryDetailBaseDialogV4> dialog(activity: AppCompatActivity): D {
        shadowOf(getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<D>().single()
    }

    /**
     * Children of layoutFields by index: in the counter dialog index 0 is the value's
     * TextInputLayout, in the yes/no dialog index 1 is the spinner.
     */
    private fun field(dialog: TrackerEntryDetailBaseDialogV4, index: Int) =
        dialog.dialog!!.findViewById<LinearLayout>(R.id.layoutFields).getChildAt(index)

    /**
     * The !! fails the test if the matching challenge comes back without progress.
     */
    private fun progress(programId: String): Float = runBlocking {
        KoinJavaComponent.get<CylaRixServiceKotlinImpl>(CylaRixServiceKotlinImpl::class.java)
            .getCurrentChallenges().data.first { it.Id == programId }.Progress!!.percent
    }

    @Test
    fun historyListsShowTheTrackersEntriesNewestFirst() {
        TestBackend.login()
        val walk = TrackerStub("tr-walk", "Walking", "Fitness", "walk", "WALK")
        val rowIds = intArrayOf(R.id.txtField1Type, R.id.txtField1Value, R.id.txtField2Type, R.id.txtField2Value)

        val v4 = open(TrackerEntryListViewFitnessV4::class.java, walk, "p-steps", "Fitness")
        // The adapter is set only once the entries have loaded.
        waitUntil("the V4 list") { list(v4).adapter != null }
        assertEquals("Walking", v4.findViewById<TextView>(R.id.trackerName).text.toString())
        assertEquals(2, list(v4).adapter!!.itemCount) // both entries of this plan year
        // Newest first: the 45-minute entry comes before the 30-minute one.
        assertEquals(listOf("Minutes:", "45", "Steps:", "6500"), rowTexts(list(v4), 0, *rowIds))
        assertEquals(listOf("Minutes:", "30", "Steps:", "4000"), rowTexts(list(v4), 1, *rowIds))

        // The V3 list must show the same data in the same order.
        val v3 = open(TrackerEntryListViewFitnessV3::class.java, walk, "p-steps", "Fitness")
        waitUntil("the V3 list") { list(v3).adapter != null }
        assertEquals(2, list(v3).adapter!!.itemCount)
        assertEquals(listOf("Minutes:", "45", "Steps:", "6500"), rowTexts(list(v3), 0, *rowIds))
    }

    @Test
    fun anEntryIsAddedEditedAndDeletedAndTheListAndProgressFollow() {
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val water = TrackerStub("tr-water", "Water", "Count", "water", "WATER")
        val screen = open(TrackerEntryListViewStandardV4::class.java, water, "p-water", "Count")
        waitUntil("the list") { list(screen).adapter != null }
        // The right-hand header shows the tracker's unit.
        assertEquals("glasses", screen.findViewById<TextView>(R.id.txtHeaderRight).text.toString())
        assertEquals(1, list(screen).adapter!!.itemCount)
        assertEquals(15f, progress("p-water"), 0.01f) // 6 of 40 glasses

        // Add: the date after the last entry (yesterday) is today; 45 glasses is out of bounds.
        screen.findViewById<FloatingActionButton>(R.id.btnAdd).performClick()
        val add = dialog<TrackerEntryDetailCounterDialogV4>(screen)
        // The new entry defaults to the day after the last entry, here today.
        assertEquals(today.format(shown), add.dialog!!.findViewById<TextInputEditText>(R.id.txtDatePicker).text.toString())
        val wrapper = field(add, 0) as TextInputLayout
        wrapper.editText!!.setText("45")
        // The input is checked as it is typed: 45 is above the 30-glass limit.
        assertEquals("Enter 0 to 30 glasses.", wrapper.error)
        // Save stays disabled while the field shows an error.
        assertFalse(add.dialog!!.findViewById<Button>(R.id.btnSave).isEnabled)
        wrapper.editText!!.setText("8")
        val save = add.dialog!!.findViewById<Button>(R.id.btnSave)
        assertTrue(save.isEnabled)
        save.performClick()
        waitUntil("the new entry in the list") { list(screen).adapter!!.itemCount == 2 }
        // The new entry is the first row, dated in the medium style.
        assertEquals(listOf(today.format(rowDate), "8"), rowTexts(list(screen), 0, R.id.txtDate, R.id.txtValue))
        // The backend stores the entry date in ISO form.
        assertEquals(today.toString(), TestBackend.state.entries.last().entryDate)
        // 6 + 8 = 14 of 40 glasses, which is 35 percent.
        assertEquals(35f, progress("p-water"), 0.01f)

        // Edit: the entry opens with its value; its date stays.
        clickRow(list(screen), 0)
        val edit = dialog<TrackerEntryDetailCounterDialogV4>(screen)
        val editField = (field(edit, 0) as TextInputLayout).editText!!
        assertEquals("8", editField.text.toString())
        // An existing entry's date cannot be changed.
        assertFalse(edit.dialog!!.findViewById<TextInputEditText>(R.id.txtDatePicker).isEnabled)
        editField.setText("10")
        edit.dialog!!.findViewById<Button>(R.id.btnSave).performClick()
        // Row 0 is bound again on every poll until it shows the new value.
        waitUntil("the changed entry") { rowTexts(list(screen), 0, R.id.txtValue) == listOf("10") }
        // 6 + 10 = 16 of 40 glasses, which is 40 percent.
        assertEquals(40f, progress("p-water"), 0.01f)

        // Delete
        clickRow(list(screen), 0)
        dialog<TrackerEntryDetailCounterDialogV4>(screen).dialog!!.findViewById<Button>(R.id.btnDelete).performClick()
        waitUntil("the entry gone") { list(screen).adapter!!.itemCount == 1 }
        // Only the seeded entry remains.
        assertEquals(1, TestBackend.state.entries.count { it.trackerId == "tr-water" })
        // Back to 6 of 40 glasses.
        assertEquals(15f, progress("p-water"), 0.01f)
    }

    @Test
    fun theV3ListAddsAYesNoEntryThroughItsDialog() {
        TestBackend.login()
        val fruit = TrackerStub("tr-fruit", "Fruits and Vegetables", "YesNo", "fruit", "FRUIT")
        val screen = open(TrackerEntryListViewStandardV3::class.java, fruit, "p-fruit", "YesNo")
        waitUntil("the list") { list(screen).adapter != null }
        // The V3 list shows a fixed title instead of the tracker name.
        assertEquals("Tracking History", screen.findViewById<TextView>(R.id.trackerName).text.toString())
        assertEquals("Yes/No", screen.findViewById<TextView>(R.id.txtHeaderRight).text.toString())
        assertEquals(4, list(screen).adapter!!.itemCount)
        assertEquals(15f, progress("p-fruit"), 0.01f) // 3 of 20 days

        screen.findViewById<FloatingActionButton>(R.id.btnAdd).performClick()
        val add = dialog<TrackerEntryDetailYesNoDialogV3>(screen)
        val answer = field(add, 1) as Spinner // a label, then the choice
        answer.setSelection(0) // "Yes"
        // Idling lets the spinner's selection callback reach the dialog before it is saved.
        shadowOf(getMainLooper()).idle()
        add.dialog!!.findViewById<Button>(R.id.btnSave).performClick()
        waitUntil("the new entry in the list") { list(screen).adapter!!.itemCount == 5 }
        // The answer is stored under the key Value.
        assertEquals(mapOf("Value" to "Yes"), TestBackend.state.entries.last().values)
        // A fourth day of 20 gives 20 percent.
        assertEquals(20f, progress("p-fruit"), 0.01f)
    }

    @Test
    fun entryDatesAreNeitherInTheFutureNorBeforeTheChallenge() {
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val water = TrackerStub("tr-water", "Water", "Count", "water", "WATER")
        val screen = open(TrackerEntryListViewStandardV4::class.java, water, "p-water", "Count")
        waitUntil("the list") { list(screen).adapter != null }
        screen.findViewById<FloatingActionButton>(R.id.btnAdd).performClick()
        val add = dialog<TrackerEntryDetailCounterDialogV4>(screen)
        val date = add.dialog!!.findViewById<TextInputEditText>(R.id.txtDatePicker)
        // The earliest allowed entry date is the program's start date in the test backend.
        val start = LocalDate.parse(TestBackend.state.program("p-water").startDate)

        // The picker opens on the field's date (0-based month), from the start until today.
        date.performClick()
        shadowOf(getMainLooper()).idle()
        val picker = screen.supportFragmentManager.fragments.filterIsInstance<DatePickerFragment>().single()
        assertEquals(listOf(today.year, today.monthValue - 1, today.dayOfMonth), listOf(picker.year, picker.month, picker.day))
        // minDate is epoch milliseconds; converted in the system zone, it must fall on the start
        // day.
        assertEquals(start, java.time.Instant.ofEpochMilli(picker.minDate).atZone(java.time.ZoneId.systemDefault()).toLocalDate())
        // maxDate must not lie after now.
        assertTrue(picker.maxDate <= System.currentTimeMillis())

        val tomorrow = today.plusDays(1)
        // A date after today is refused and leaves the field empty.
        add.onDateSet(null, tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
        assertEquals("", date.text.toString())
        val before = start.minusDays(1)
        // A date before the start is refused in the same way.
        add.onDateSet(null, before.year, before.monthValue - 1, before.dayOfMonth)
        assertEquals("", date.text.toString())
        // The start day itself is accepted and shown in the dialog's format.
        add.onDateSet(null, start.year, start.monthValue - 1, start.dayOfMonth)
        assertEquals(start.format(shown), date.text.toString())

        // Saved with the picked date.
        (field(add, 0) as TextInputLayout).editText!!.setText("3")
        add.dialog!!.findViewById<Button>(R.id.btnSave).performClick()
        waitUntil("the new entry") { list(screen).adapter!!.itemCount == 2 }
        // The entry keeps the picked start date, not the default.
        assertEquals(start.toString(), TestBackend.state.entries.last().entryDate)
    }
}
