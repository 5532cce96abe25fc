/*
 * Shows one calendar week as a list and keeps it in step with CalendarViewModel. The intent
 * carries the dates as yyyy-MM-dd strings and the month's events, tracker entries and sessions as
 * parcelable lists; these fill the adapter at once, and later calendar results from the view model
 * refill it with the same dates. Taps in the list arrive over EventBus, which is registered only
 * between onStart and onStop. Each tap becomes a findProgram request, and its answer comes back
 * through openProgram and opens the program screen.
 */
package com.cylarix.cylarix.view3.calendar

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityCalendarWeekBinding
import com.cylarix.cylarix.network2.CalendarEventStub
import com.cylarix.cylarix.network2.CalendarTrackerEntryDate
import com.cylarix.cylarix.network2.CalenderAPIRefactorCoachingSession
import com.cylarix.cylarix.network2.CalenderAPIRefactorEvent
import com.cylarix.cylarix.view1.program.ProgramDetailActivity
import com.cylarix.cylarix.view3.BaseView2Activity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * One week of the calendar (Sunday EXTRA_START_DATE to Saturday, EXTRA_SELECTED_DATE in bold):
 * each day's tracker entries, calories, events and coaching sessions, from the month's calendar
 * the grid passed on. An event opens its program's detail. Coming back to the list reloads the
 * month (EXTRA_API_START_DATE to EXTRA_API_END_DATE), so that a change made there shows.
 */
class CalendarWeekActivity : BaseView2Activity() {

    /**
     * All date extras are strings in this pattern, and onRestart parses the API range with the
     * same pattern text.
     */
    companion object {
        const val EXTRA_START_DATE_FORMAT = "yyyy-MM-dd"
        const val EXTRA_START_DATE = "EXTRA_START_DATE"
        const val EXTRA_SELECTED_DATE = "EXTRA_SELECTED_DATE"
        const val EXTRA_API_START_DATE = "EXTRA_API_START_DATE"
        const val EXTRA_API_END_DATE = "EXTRA_API_END_DATE"
    }

    /** Posted by the week list when the user taps an event. */
    class OpenCalendarEvent(val event: CalendarEventStub)

    private lateinit var binding: View3ActivityCalendarWeekBinding
    val viewModel: CalendarViewModel by viewModel()

    private lateinit var adapter: CalendarWeekAdapter
    private lateinit var startDate: LocalDate
    private lateinit var selectedDate: LocalDate

    override fun setupViewsAndBindings() {
        binding = View3ActivityCalendarWeekBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val formatter = DateTimeFormatter.ofPattern(EXTRA_START_DATE_FORMAT)
        // Both date extras are required: a missing or differently formatted string makes parse
        // throw, and the screen cannot start.
        startDate = LocalDate.parse(intent.getStringExtra(EXTRA_START_DATE), formatter)
        selectedDate = LocalDate.parse(intent.getStringExtra(EXTRA_SELECTED_DATE), formatter)

        adapter = CalendarWeekAdapter(selectedDate)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // The three lists use literal keys, and a missing list becomes empty, so the first fill
        // still runs with whatever the caller sent.
        val events: ArrayList<CalenderAPIRefactorEvent> = intent.getParcelableArrayListExtra("EXTRA_CALENDAR_EVENTS") ?: arrayListOf()
        val trackerEntries: ArrayList<CalendarTrackerEntryDate> = intent.getParcelableArrayListExtra("EXTRA_CALENDAR_TRACKER_ENTRIES") ?: arrayListOf()
        val sessions: ArrayList<CalenderAPIRefactorCoachingSession> = intent.getParcelableArrayListExtra("EXTRA_COACHING_SESSION") ?: arrayListOf()
        adapter.addData(startDate, selectedDate, events, trackerEntries, sessions)

        // Only the second part of the published pair is used, and every result is passed with the
        // same start and selected dates the intent gave.
        viewModel.calendar.observe(this) { (_, response) ->
            adapter.addData(startDate, selectedDate, response.events, response.trackerEntryDates, response.coachingSessions)
        }
        // LiveData hands its current value to a new observer at once, so a program found earlier
        // by this view model (it outlives a rotation) would reopen its detail screen. The flag
        // swallows that one replay. If a value is set at creation, the first callback is skipped
        // and the next findProgram result opens normally; if the value is null, nothing is
        // skipped.
        var skipStoredProgram = viewModel.openProgram.value != null
        viewModel.openProgram.observe(this) {
            if (skipStoredProgram) {
                skipStoredProgram = false
                return@observe
            }
            ProgramDetailActivity.openChallengeDetail(it, this, null, false, null, null)
        }
        // Whatever text the view model posts, the user sees the generic error string.
        viewModel.errorMessage.observe(this) {
            Snackbar.make(binding.recyclerView, getString(R.string.general_error), Snackbar.LENGTH_LONG).show()
        }
    }

    override fun setupToolBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setTitle(this@CalendarWeekActivity.getString(R.string.general_calendar))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: setupToolBar reads binding, which setupViewsAndBindings assigns.
        setupViewsAndBindings()
        setupToolBar()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Runs only when the activity comes back from being stopped, not on first start, and reloads
     * only when the caller supplied both API dates.
     */
    override fun onRestart() {
        super.onRestart()
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val apiStart = intent.getStringExtra(EXTRA_API_START_DATE)
        val apiEnd = intent.getStringExtra(EXTRA_API_END_DATE)
        if (apiStart != null && apiEnd != null) {
            viewModel.loadCalendar(LocalDate.parse(apiStart, formatter), LocalDate.parse(apiEnd, formatter))
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; the lookup's answer returns through openProgram, which is
     * observed in setupViewsAndBindings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenCalendarEvent(event: OpenCalendarEvent) {
        viewModel.findProgram(event.event.id)
    }
}
