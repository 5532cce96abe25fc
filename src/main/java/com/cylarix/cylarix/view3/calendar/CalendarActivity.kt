/*
 * onCreate builds the views, requests the challenge list and loads the current month. showMonth is
 * the single path for changing months, updating displayDate, the title and the request together.
 * Each month answer arrives tagged with its first day and is drawn only if it still matches
 * displayDate; CalendarDayGenerator then turns it into the grid's days for CalendarAdaptor2. The
 * drop-down writes the chosen challenge and its tracker ids to the shared
 * CalendarChallengeDropDownHelper and asks the adapter to redraw, without reloading the month.
 */
package com.cylarix.cylarix.view3.calendar

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityCalendarBinding
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.CalendarResponse
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.view1.calendar.CalendarDayGenerator
import com.cylarix.cylarix.view3.BaseView2Activity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The month calendar: a Sunday-first grid of the month's days with the user's tracker entries,
 * calories, events and coaching sessions (CalendarAdaptor2), month back and forward, and a
 * drop-down that narrows the entries to one challenge's trackers. A day opens its week
 * (CalendarWeekActivity). Opened from the You tab.
 */
class CalendarActivity : BaseView2Activity() {

    private lateinit var binding: View3ActivityCalendarBinding
    val viewModel: CalendarViewModel by viewModel()

    private val adapter = CalendarAdaptor2()

    /** A day of the month shown. */
    var displayDate: LocalDate = LocalDate.now()

    override fun setupViewsAndBindings() {
        binding = View3ActivityCalendarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Seven columns, one per weekday, so a day's position in the list decides its column.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 7)
        binding.recyclerView.adapter = adapter

        // minusMonths and plusMonths clamp the day, so a 31st moving into a 30-day month becomes
        // the 30th and still lies in the intended month.
        binding.btnPreviousMonth.setOnClickListener { showMonth(displayDate.minusMonths(1)) }
        binding.btnNextMonth.setOnClickListener { showMonth(displayDate.plusMonths(1)) }

        viewModel.calendar.observe(this) { (start, response) ->
            // An answer for a month no longer shown is dropped.
            if (start == displayDate.withDayOfMonth(1)) {
                showCalendar(response)
            }
        }
        viewModel.challenges.observe(this) { setupChallengeDropDown(it) }
        viewModel.errorMessage.observe(this) {
            // Every error shows the same general text; the message value itself is not used.
            Snackbar.make(binding.recyclerView, getString(R.string.general_error), Snackbar.LENGTH_LONG).show()
        }
    }

    override fun setupToolBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setTitle(this@CalendarActivity.getString(R.string.general_calendar))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewsAndBindings()
        setupToolBar()
        viewModel.loadChallenges()
        showMonth(displayDate)
    }

    /** Shows the month of date and loads its calendar (first to last day). */
    fun showMonth(date: LocalDate) {
        displayDate = date
        // ofPattern without a locale formats the month name in the device's default locale.
        binding.txtMonth.text = date.format(DateTimeFormatter.ofPattern("MMMM yyyy"))
        // The range runs from day 1 to lengthOfMonth, which is 28 or 29 for February.
        viewModel.loadCalendar(date.withDayOfMonth(1), date.withDayOfMonth(date.lengthOfMonth()))
    }

    private fun showCalendar(response: CalendarResponse) {
        val days = CalendarDayGenerator.getDays(
            displayDate.year, displayDate.monthValue,
            response.events, response.trackerEntryDates, response.coachingSessions
        )
        adapter.setData(displayDate, days, response.events, response.trackerEntryDates, response.coachingSessions)
    }

    /** "All challenges", then each challenge; the choice sets CalendarChallengeDropDownHelper and redraws the grid. */
    private fun setupChallengeDropDown(challenges: List<StubProgram>) {
        val names = listOf(getString(R.string.calendar_all_challenges)) + challenges.map { it.name }
        val spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, names)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerChallenge.adapter = spinnerAdapter
        // No stored filter, or one not in the list, gives -1, so the +1 below selects position 0,
        // All challenges; a match at index 2 selects position 3.
        val selected = challenges.indexOfFirst { it.id == CalendarChallengeDropDownHelper.challengeFilter?.id }
        binding.spinnerChallenge.setSelection(selected + 1)

        binding.spinnerChallenge.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is All challenges; every other position is one past its challenge's
                // index.
                val challenge = if (position == 0) null else challenges[position - 1]
                CalendarChallengeDropDownHelper.setChallengeFilter(challenge)
                CalendarChallengeDropDownHelper.setTrackerList(challenge?.trackerIds)
                adapter.notifyDataSetChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PendoHelper.trackEvent(PendoEvent.Leave_Calendar)
    }
}
