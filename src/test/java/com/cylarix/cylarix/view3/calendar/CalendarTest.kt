/*
 * Tests CalendarActivity's month grid and the CalendarWeekActivity it opens, with every date
 * computed relative to today so the seeded entries and event stay in range. openCalendar logs in,
 * pages month by month until displayDate is the target month, and waits for the adapter to hold
 * that month. cell scrolls to a day, forces layout and returns its view holder so the bindings can
 * be read. openWeek taps a cell and rebuilds the started intent through a Parcel before launching
 * the week screen. The challenge drop-down keeps its filter in CalendarChallengeDropDownHelper's
 * shared state, which is reset before each test.
 */
package com.cylarix.cylarix.view3.calendar

import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.BackendState
import com.cylarix.backend.CoachingRoutes
import com.cylarix.cylarix.network2.CalendarSessionStub
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.view1.calendar.CalendarDay
import com.cylarix.cylarix.view1.program.ProgramDetailActivity
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The calendar's jobs against the backend stand-in, from CalendarActivity. Alex (seed) has
 * fruit "No", 10,500 steps and a 320-calorie run two days ago, and is registered for the 9:00 AM
 * session of the Flu Shot Clinic event in five days (calendar.json).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CalendarTest {
    private val today = LocalDate.now()
    /**
     * This is the day the seed's tracker entries fall on, two days before today.
     */
    private val entryDay = today.minusDays(2)
    /**
     * The week intent's date extras are compared in this yyyy-MM-dd form.
     */
    private val format = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    @Before
    fun clearFilter() {
        // The helper's filter and tracker list outlive a single test, so both are cleared first;
        // otherwise a challenge chosen in one test would filter another test's grid.
        CalendarChallengeDropDownHelper.setChallengeFilter(null)
        CalendarChallengeDropDownHelper.setTrackerList(null)
    }

    /** A 30-minute coaching session of Alex at noon (local time) on day. */
    private fun bookSession(day: LocalDate) {
        // Noon in the system zone becomes an Instant, so the week screen shows the session as
        // 12:00 PM to 12:30 PM local time; 1800 seconds is the 30 minutes.
        val start = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()
        // The booking goes straight into the backend state before the calendar opens, so the month
        // load picks it up.
        CoachingRoutes.coaching(TestBackend.state).bookings.add(CoachingRoutes.Booking().apply {
            id = "CoachEntry-Id-calendar"; userId = TestBackend.USER_ID; coachId = "coach-1"; sessionTypeId = "cst-2"
            this.start = start; end = start.plusSeconds(1800)
        })
    }

    /** Logs Alex in and opens the calendar, going month by month to the month of day. */
    private fun openCalendar(day: LocalDate): CalendarActivity {
        TestBackend.login()
        val activity = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        // The loop compares YearMonth values and clicks until the shown month equals the target.
        // For example, if today is in March and the target day falls in April, next is clicked
        // once and previous not at all.
        while (YearMonth.from(activity.displayDate) < YearMonth.from(day)) activity.findViewById<View>(R.id.btnNextMonth).performClick()
        while (YearMonth.from(activity.displayDate) > YearMonth.from(day)) activity.findViewById<View>(R.id.btnPreviousMonth).performClick()
        // The clicks change displayDate at once, but the grid data loads later, hence the wait.
        waitForMonth(activity, day)
        return activity
    }

    private fun grid(activity: CalendarActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun waitForMonth(activity: CalendarActivity, day: LocalDate) {
        val adapter = grid(activity).adapter as CalendarAdaptor2
        // Cells whose month is null belong to no day of the month and are skipped. The first real
        // day must be in the target month and year, so a stale list left over from the previous
        // month is never read.
        idleUntil { adapter.currentList.firstOrNull { it.calendarDay.month != null }?.calendarDay?.takeIf { it.month == day.month && it.year == day.year } }
    }

    /** The grid's cell of day (in the month shown), laid out. */
    private fun cell(activity: CalendarActivity, day: LocalDate): CalendarAdaptor2.ViewHolder {
        val rv = grid(activity)
        // The day is found by dayOfMonth among real days only, so padding cells cannot match.
        val position = (rv.adapter as CalendarAdaptor2).currentList.indexOfFirst { it.calendarDay.month != null && it.calendarDay.day == day.dayOfMonth }
        rv.scrollToPosition(position)
        return idleUntil {
            // On every try the list is measured and laid out by hand at 1080 by 2000 pixels, so it
            // binds the scrolled-to position; the wait ends once that holder exists.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 2000)
            rv.findViewHolderForAdapterPosition(position) as CalendarAdaptor2.ViewHolder?
        }
    }

    /**
     * Collects the text of every TextView in the tree, depth first in child order; a view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else (view as? android.view.ViewGroup)?.children?.flatMap { texts(it) }?.toList() ?: listOf()

    /** Taps day's cell: the week screen it asks for, started from that intent. */
    private fun openWeek(activity: CalendarActivity, day: LocalDate): Pair<Intent, CalendarWeekActivity> {
        cell(activity, day).binding.linearLayoutDay.performClick()
        // Through a Parcel, as the system hands the lists on.
        val parcel = Parcel.obtain().apply { shadowOf(activity).nextStartedActivity.writeToParcel(this, 0); setDataPosition(0) }
        // The position was reset to 0 before reading, so the intent comes back from the bytes just
        // written and the week screen gets only what survived parceling.
        val intent = Intent.CREATOR.createFromParcel(parcel)
        val week = Robolectric.buildActivity(CalendarWeekActivity::class.java, intent).setup().get()
        // The week screen is returned only after its list has items.
        idleUntil { week.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount.takeIf { it > 0 } }
        return Pair(intent, week)
    }

    private fun weekItems(week: CalendarWeekActivity) = (week.findViewById<RecyclerView>(R.id.recyclerView).adapter as CalendarWeekAdapter).currentList

    @Test
    fun monthShowsTheDaysWithTheEntriesAndSessionsTheStandInHolds() {
        bookSession(entryDay)
        val activity = openCalendar(entryDay)

        val day = cell(activity, entryDay).binding
        // The entries seeded on this day give the yes/no and misc markers but not the count
        // marker.
        assertEquals(View.VISIBLE, day.trackerYesNo.visibility)
        assertEquals(View.VISIBLE, day.trackerMisc.visibility)
        assertEquals(View.GONE, day.trackerCount.visibility)
        assertEquals("320 calories", day.txtCalories.text.toString())
        assertEquals(listOf("Coaching Session"), texts(day.linearLayoutEvents2))

        // A day of the month on which Alex has nothing shows nothing.
        val busy = TestBackend.state.entries.filter { it.userId == TestBackend.USER_ID }.map { LocalDate.parse(it.entryDate) } + entryDay
        // busy holds every day with one of the user's entries, plus the booked day, and the first
        // other day of the month is the one checked. For example, with entries on the 3rd and 10th
        // and entryDay on the 10th, the 1st is chosen.
        val empty = (1..entryDay.lengthOfMonth()).map { entryDay.withDayOfMonth(it) }.first { it !in busy }
        val emptyCell = cell(activity, empty).binding
        assertEquals(View.GONE, emptyCell.linearLayoutTrackers.visibility)
        assertEquals(View.GONE, emptyCell.linearLayoutEvents2.visibility)
        assertEquals(View.GONE, emptyCell.txtCalories.visibility)
    }

    @Test
    fun monthGoesBackAndForward() {
        // Day 15 is always inside last month, and the water entry placed there gives that month a
        // count marker.
        val lastMonth = today.minusMonths(1).withDayOfMonth(15)
        TestBackend.state.entries.add(BackendState.TrackerEntry().apply {
            id = "e-calendar"; userId = TestBackend.USER_ID; trackerId = "tr-water"; entryDate = lastMonth.toString(); values = mutableMapOf("Glasses" to "5")
        })
        val activity = openCalendar(today)
        val month = activity.findViewById<TextView>(R.id.txtMonth)

        activity.findViewById<View>(R.id.btnPreviousMonth).performClick()
        // The month label changes right after the click, before the data loads, so it is checked
        // before the wait.
        assertEquals(lastMonth.format(DateTimeFormatter.ofPattern("MMMM yyyy")), month.text.toString())
        waitForMonth(activity, lastMonth)
        assertEquals(View.VISIBLE, cell(activity, lastMonth).binding.trackerCount.visibility)

        activity.findViewById<View>(R.id.btnNextMonth).performClick()
        assertEquals(today.format(DateTimeFormatter.ofPattern("MMMM yyyy")), month.text.toString())
        waitForMonth(activity, today)
    }

    @Test
    fun aDayOpensItsWeekWithTheDaysEntriesCaloriesAndSessions() {
        bookSession(entryDay)
        val activity = openCalendar(entryDay)
        val (intent, week) = openWeek(activity, entryDay)

        // with(SUNDAY) moves forward within the Monday-first ISO week, so one week is taken off
        // unless entryDay is itself a Sunday. For example, Wednesday the 10th goes to Sunday the
        // 14th, minus 7 gives the 7th.
        val sunday = if (entryDay.dayOfWeek == DayOfWeek.SUNDAY) entryDay else entryDay.with(DayOfWeek.SUNDAY).minusWeeks(1)
        assertEquals(sunday.format(format), intent.getStringExtra(CalendarWeekActivity.EXTRA_START_DATE))
        assertEquals(entryDay.format(format), intent.getStringExtra(CalendarWeekActivity.EXTRA_SELECTED_DATE))
        // The API range spans the whole month of entryDay, from the first day to the last.
        assertEquals(entryDay.withDayOfMonth(1).format(format), intent.getStringExtra(CalendarWeekActivity.EXTRA_API_START_DATE))
        assertEquals(entryDay.withDayOfMonth(entryDay.lengthOfMonth()).format(format), intent.getStringExtra(CalendarWeekActivity.EXTRA_API_END_DATE))

        val items = weekItems(week)
        // The week list holds seven date headers, Sunday through Saturday, in order.
        assertEquals((0L..6L).map { sunday.plusDays(it) }, items.filterIsInstance<CalendarWeekDataItem.CalendarWeekDateItem>().map { it.date })
        val from = items.indexOf(CalendarWeekDataItem.CalendarWeekDateItem(entryDay))
        // A day's items are the rows between its own date header and the next one.
        val day = items.drop(from + 1).takeWhile { it !is CalendarWeekDataItem.CalendarWeekDateItem }
        // Each tracker name maps to the string values of its combined entries, so a tracker with
        // several values, such as the run, lists all of them.
        val trackers = day.filterIsInstance<CalendarWeekDataItem.CalendarWeekTrackerItem>().associate { t ->
            t.trackerEntry.trackerName to t.trackerEntry.combinedTrackerEntries.map { it.stringValue }
        }
        assertEquals(mapOf(
            "Fruits and Vegetables" to listOf("No"),
            "Steps" to listOf("10500 steps"),
            "Running" to listOf("30 minutes", "3.1", "320 calories")
        ), trackers)
        assertEquals(listOf(320), day.filterIsInstance<CalendarWeekDataItem.CalendarWeekCaloriesItem>().map { it.cals })
        assertEquals(listOf("12:00 PM - 12:30 PM"), day.filterIsInstance<CalendarWeekDataItem.CalendarWeekSessionItem>().map { it.session2.startEndTime })
    }

    @Test
    fun anEventOpensItsDetail() {
        // Five days ahead can fall in the next month, which openCalendar handles by paging
        // forward.
        val eventDay = today.plusDays(5)
        val activity = openCalendar(eventDay)
        assertEquals(listOf("Flu Shot Clinic"), texts(cell(activity, eventDay).binding.linearLayoutEvents2))
        val (_, week) = openWeek(activity, eventDay)

        val rv = week.findViewById<RecyclerView>(R.id.recyclerView)
        // The list is scrolled to the first event row, and the wait lasts until its holder is
        // bound.
        val position = weekItems(week).indexOfFirst { it is CalendarWeekDataItem.CalendarWeekEventItem }
        rv.scrollToPosition(position)
        val row = idleUntil { (rv.findViewHolderForAdapterPosition(position) as CalendarWeekAdapter.EventViewHolder?)?.binding }
        assertEquals("9:00 AM-10:00 AM", row.txtEventTime.text.toString())
        assertEquals("Head Office, Room 2", row.txtEventLocation.text.toString())

        row.linearLayoutRootEvent.performClick()
        val detail = idleUntil { shadowOf(week).nextStartedActivity }
        assertEquals(ProgramDetailActivity::class.java.name, detail.component!!.className)
        // The program travels as a Parcels-wrapped StubProgram, so it is unwrapped to check the
        // id.
        assertEquals("p-flu", org.parceler.Parcels.unwrap<StubProgram>(detail.getParcelableExtra(ProgramDetailActivity.EXTRA_STUB_PROGRAM)).id)
    }

    @Test
    fun theChallengeDropDownShowsOnlyThatChallengesTrackers() {
        val activity = openCalendar(entryDay)
        val spinner = activity.findViewById<Spinner>(R.id.spinnerChallenge)
        // More than one entry means the challenges have loaded alongside the first, catch-all
        // option.
        idleUntil { spinner.adapter?.takeIf { it.count > 1 } }
        val names = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
        assertEquals("All challenges", names[0])

        spinner.setSelection(names.indexOf("Five a Day"))
        // Choosing a challenge fills the helper's trackerList, so the wait lasts until it is
        // non-null.
        idleUntil { CalendarChallengeDropDownHelper.trackerList }
        assertEquals(listOf("tr-fruit"), CalendarChallengeDropDownHelper.trackerList)
        var day = cell(activity, entryDay).binding
        // With the filter on, only the challenge's tracker shows, and its name and value are
        // written out in the entry rows instead of the misc marker.
        assertEquals(View.VISIBLE, day.trackerYesNo.visibility)
        assertEquals(View.GONE, day.trackerMisc.visibility)
        assertEquals(View.VISIBLE, day.linearLayoutTrackerEntries.visibility)
        assertEquals("Fruits and Vegetables", day.textViewTrackerEntry1TrackerName.text.toString())
        assertEquals("No", day.textViewTrackerEntry1TrackerValue1.text.toString())

        spinner.setSelection(0)
        // Choosing position 0 clears challengeFilter, and the null check is turned into the
        // non-null value the wait needs.
        idleUntil { if (CalendarChallengeDropDownHelper.challengeFilter == null) true else null }
        day = cell(activity, entryDay).binding
        assertEquals(View.VISIBLE, day.trackerMisc.visibility)
        assertEquals(View.GONE, day.linearLayoutTrackerEntries.visibility)
    }

    @Test
    fun aRecycledCellShowsOnlyItsOwnDay() {
        // The holder is built on a bare FrameLayout and bound several times without a list, to
        // check that each bind replaces what earlier binds left behind.
        val cell = CalendarAdaptor2.ViewHolder.from(FrameLayout(ApplicationProvider.getApplicationContext()))
        fun bind(day: CalendarDay) = cell.bind(CalendarDataItem(day), today, listOf(), arrayListOf(), listOf(), arrayListOf())
        val todayWithSession = CalendarDay(today.month, today.dayOfMonth, today.year, sessions = listOf(CalendarSessionStub("", "12:00 PM - 12:30 PM")))

        // A padding cell comes first, then today with a session twice; a repeated bind must still
        // leave exactly one event row.
        bind(CalendarDay(null, 0, 0))
        bind(todayWithSession)
        bind(todayWithSession)
        // Today shows the highlighted number layout and hides the plain day number.
        assertEquals(View.VISIBLE to View.GONE, cell.binding.linearLayoutTodayNum.visibility to cell.binding.txtDayNum.visibility)
        assertEquals(listOf("Coaching Session"), texts(cell.binding.linearLayoutEvents2))

        // The same day a year before is not today.
        val lastYear = today.minusYears(1)
        // Matching month and day is not enough to count as today; the year must match too.
        bind(CalendarDay(lastYear.month, lastYear.dayOfMonth, lastYear.year))
        assertEquals(View.GONE to View.VISIBLE, cell.binding.linearLayoutTodayNum.visibility to cell.binding.txtDayNum.visibility)
    }
}
