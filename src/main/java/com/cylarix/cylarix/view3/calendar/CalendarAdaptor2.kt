/*
 * Feeds a RecyclerView month grid from CalendarDay cells and draws each cell: the day number or a
 * highlighted today number, small markers for the tracker entry types present, a calories line,
 * and one coloured strip per event or coaching session. setData stores the month-wide events,
 * tracker entries and sessions in adapter fields and submits the cells, and onBindViewHolder hands
 * those fields plus the current list to ViewHolder.bind. When a challenge filter is set in
 * CalendarChallengeDropDownHelper, only the filtered trackers are marked, and the values of the
 * first matching entry are written out. Tapping a cell opens CalendarWeekActivity with the week
 * start, the tapped date, the displayed month's API date range and the three lists as extras.
 */
package com.cylarix.cylarix.view3.calendar

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3RowCalendarDayBinding
import com.cylarix.cylarix.network2.CalendarSessionStub
import com.cylarix.cylarix.network2.CalendarTrackerEntryDate
import com.cylarix.cylarix.network2.CalendarTrackerEntryType
import com.cylarix.cylarix.network2.CalenderAPIRefactorCoachingSession
import com.cylarix.cylarix.network2.CalenderAPIRefactorEvent
import com.cylarix.cylarix.network2.CombinedTrackerEntry
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view1.calendar.CalendarDay
import com.cylarix.cylarix.view1.calendar.CalendarDayTrackerEntry
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Month
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ListAdapter compares each submitted list with the previous one using
 * CalendarDataItemDiffCallback and rebinds only the rows that changed. getItemViewType is not
 * overridden, so every row uses the single ViewHolder type.
 */
class CalendarAdaptor2() : ListAdapter<CalendarDataItem, RecyclerView.ViewHolder>(CalendarDataItemDiffCallback())  {

    /**
     * This is the reference month that handleClickDay turns into the API start and end dates. Only
     * setData assigns it and the three lists below, so binding a row before setData has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var displayDate: LocalDate
    /**
     * These month-wide lists are passed unchanged to every bind and are only forwarded as intent
     * extras on a click. The events and sessions that a cell draws come from its own CalendarDay
     * instead.
     */
    lateinit var events : List<CalenderAPIRefactorEvent>
    lateinit var trackerEntries : ArrayList<CalendarTrackerEntryDate>
    lateinit var sessions: ArrayList<CalenderAPIRefactorCoachingSession>

    /**
     * This scope runs on the Default dispatcher and is used only to wrap cells in CalendarDataItem
     * off the main thread. Nothing in this class cancels it.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    /**
     * Replaces the whole list. The four fields are assigned synchronously before the coroutine
     * starts, so by the time submitList runs on Main and rows bind, the fields already hold the
     * new data. newDisplayDate defaults to the current date.
     */
    fun setData(newDisplayDate: LocalDate = LocalDate.now(), items: ArrayList<CalendarDay>, newEvents : List<CalenderAPIRefactorEvent>, newTrackerEntries : ArrayList<CalendarTrackerEntryDate>, newSessions: ArrayList<CalenderAPIRefactorCoachingSession>) {
        this.displayDate = newDisplayDate
        this.events = newEvents
        this.trackerEntries = newTrackerEntries
        this.sessions = newSessions
        adapterScope.launch {
            val dataItems = items.map { CalendarDataItem(it) }
            // submitList is switched back to the main thread so that the list update and the row
            // changes it triggers happen on the UI thread.
            withContext(Dispatchers.Main) {
                submitList(dataItems)
            }
        }
    }

    /**
     * Appends cells after whatever is currently shown, and a null list resubmits the same
     * contents. It reuses the fields from the last setData, so setData must have run at least once
     * before rows added here bind.
     */
    fun addData(list: List<CalendarDay>?) {
        adapterScope.launch {
            // The plus operator builds a new list instance. ListAdapter ignores a submitList call
            // that passes the same instance it already holds, so a new list is what triggers a
            // diff.
            val dataItems = currentList + (list?.map { CalendarDataItem(it) } ?: emptyList())
            withContext(Dispatchers.Main) {
                submitList(dataItems)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                // currentList is passed along so that a click on a blank cell can find a dated
                // cell through getDefaultDate.
                val currentItem = getItem(position)
                holder.bind(currentItem, displayDate, events, trackerEntries, currentList, sessions)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is not read, because there is only one kind of holder.
        return ViewHolder.from(parent)
    }

    /**
     * Wraps one inflated cell layout. The private constructor forces creation through from(),
     * which inflates with attachToRoot set to false because RecyclerView attaches the view itself.
     */
    class ViewHolder private constructor(val binding: View3RowCalendarDayBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = View3RowCalendarDayBinding.inflate(layoutInflater, parent, false)

                return ViewHolder(binding)
            }
        }

        /**
         * Every top-level check below sets visibility in both of its branches, because a recycled
         * holder still shows the previous item's state until it is overwritten.
         */
        fun bind(item: CalendarDataItem, displayDate: LocalDate, events : List<CalenderAPIRefactorEvent>, trackerEntries : ArrayList<CalendarTrackerEntryDate>, items : List<CalendarDataItem>, sessions: ArrayList<CalenderAPIRefactorCoachingSession>) {

            // The listener is replaced on every bind so that a recycled view opens the week of the
            // item it now shows. It is also set for blank cells.
            binding.linearLayoutDay.setOnClickListener {
                handleClickDay(item.calendarDay, binding, displayDate, events, trackerEntries, items, sessions)
            }

            // A null month marks a blank padding cell. All content blocks are hidden, but the
            // click listener above stays active.
            if (item.calendarDay.month == null){
                binding.txtDayNum.visibility = View.GONE
                binding.linearLayoutTodayNum.visibility = View.GONE
                binding.linearLayoutTrackers.visibility = View.GONE
                binding.txtCalories.visibility = View.GONE
                binding.linearLayoutEvents2.visibility = View.GONE
                binding.linearLayoutTrackerEntries.visibility = View.GONE
            } else {
                // Today's number has its own container. For a dated cell, exactly one of txtDayNum
                // and linearLayoutTodayNum is visible.
                if (isToday(item.calendarDay.month, item.calendarDay.day, item.calendarDay.year)){
                    binding.txtDayNum.visibility = View.GONE
                    binding.linearLayoutTodayNum.visibility = View.VISIBLE

                    binding.txtTodayNum.text = item.calendarDay.day.toString()
                } else {
                    binding.linearLayoutTodayNum.visibility = View.GONE
                    binding.txtDayNum.visibility = View.VISIBLE
                    binding.txtDayNum.text = item.calendarDay.day.toString()
                }

                // Each marker shows when at least one entry of its type exists. Misc and
                // MiscMeasurement share the trackerMisc marker.
                if (item.calendarDay.trackerEntries.isNotEmpty()){
                    binding.linearLayoutTrackers.visibility = View.VISIBLE
                    // When a challenge filter is set, entries whose trackerId is not in
                    // trackerList are ignored for the markers. The trackers row can therefore be
                    // visible with all three markers hidden.
                    if (CalendarChallengeDropDownHelper.challengeFilter != null){
                        binding.trackerYesNo.visibility = if(item.calendarDay.trackerEntries.any{CalendarChallengeDropDownHelper.trackerList!!.contains(it.trackerId) && it.type == CalendarTrackerEntryType.YesNo}) View.VISIBLE else View.GONE
                        binding.trackerCount.visibility = if(item.calendarDay.trackerEntries.any{CalendarChallengeDropDownHelper.trackerList!!.contains(it.trackerId) && it.type == CalendarTrackerEntryType.Count}) View.VISIBLE else View.GONE
                        binding.trackerMisc.visibility = if(item.calendarDay.trackerEntries.any{CalendarChallengeDropDownHelper.trackerList!!.contains(it.trackerId) && (it.type == CalendarTrackerEntryType.Misc || it.type == CalendarTrackerEntryType.MiscMeasurement)}) View.VISIBLE else View.GONE

                        // Detailed values are drawn only in filter mode; the else branch below
                        // hides the details block.
                        initTrackerEntries(binding, item.calendarDay)
                    } else {
                        binding.trackerYesNo.visibility = if(item.calendarDay.trackerEntries.any{it.type == CalendarTrackerEntryType.YesNo}) View.VISIBLE else View.GONE
                        binding.trackerCount.visibility = if(item.calendarDay.trackerEntries.any{it.type == CalendarTrackerEntryType.Count}) View.VISIBLE else View.GONE
                        binding.trackerMisc.visibility = if(item.calendarDay.trackerEntries.any{it.type == CalendarTrackerEntryType.Misc || it.type == CalendarTrackerEntryType.MiscMeasurement}) View.VISIBLE else View.GONE

                        binding.linearLayoutTrackerEntries.visibility = View.GONE
                    }

                } else {
                    binding.linearLayoutTrackers.visibility = View.GONE
                    binding.linearLayoutTrackerEntries.visibility = View.GONE
                }

                // A calorie count of zero or less hides the line. For 250, the text is "250 "
                // followed by the calories string resource in lower case under the default locale.
                if (item.calendarDay.calories > 0){
                    binding.txtCalories.text = "${item.calendarDay.calories} ${binding.txtCalories.resources.getString(R.string.view_tracker_calories).lowercase(Locale.getDefault())}"
                    binding.txtCalories.visibility = View.VISIBLE
                } else {
                    binding.txtCalories.visibility = View.GONE
                }

                // removeAllViews clears the strips this recycled view drew for its previous item
                // before the new ones are added. Events are added first, then sessions, each in
                // list order.
                if (item.calendarDay.events.isNotEmpty() || item.calendarDay.sessions.isNotEmpty()){
                    binding.linearLayoutEvents2?.visibility = View.VISIBLE
                    binding.linearLayoutEvents2.removeAllViews()
                    for (event in item.calendarDay.events){
                        addEvent(binding.linearLayoutEvents2, event.title, event.date, event.registered)
                    }
                    for (session in item.calendarDay.sessions) {
                        // The !! means a null element in the day's sessions throws
                        // NullPointerException here.
                        addSession(binding.linearLayoutEvents2, session!!)
                    }
                } else {
                    binding.linearLayoutEvents2?.visibility = View.GONE
                }
            }
        }

        /**
         * Shows the values of the first entry, in list order, whose tracker is in trackerList, and
         * hides the details block if no entry matches. bind calls this only when challengeFilter
         * is set.
         */
        fun initTrackerEntries(binding: View3RowCalendarDayBinding, item: CalendarDay) {
            if (item.trackerEntries.any{CalendarChallengeDropDownHelper.trackerList!!.contains(it.trackerId)}){
                binding.linearLayoutTrackerEntries.visibility = View.VISIBLE
                // The row starts hidden and becomes visible only when initTrackerEntry runs. A
                // matching entry with no combinedTrackerEntries therefore leaves the block visible
                // with its row hidden.
                binding.linearLayoutTrackerEntry1.visibility = View.GONE

                val trackerEntry = item.trackerEntries.first{CalendarChallengeDropDownHelper.trackerList!!.contains(it.trackerId)}

                var combinedTracker1: CombinedTrackerEntry? = null
                var combinedTracker2: CombinedTrackerEntry? = null
                var combinedTracker3: CombinedTrackerEntry? = null
                var combinedTracker4: CombinedTrackerEntry? = null
                // One slot variable is filled per pass, and initTrackerEntry runs again after each
                // pass, so the last pass draws all the values. The crossed names cancel out: index
                // 1 goes into combinedTracker4, which is passed second; index 2 goes into
                // combinedTracker2, passed third; index 3 goes into combinedTracker3, passed
                // fourth. Index i therefore lands in Value(i+1). Indices from 4 onward match no
                // branch and only repeat the call.
                for (index in trackerEntry.combinedTrackerEntries.indices) {
                    when (index) {
                        0 -> combinedTracker1 = trackerEntry.combinedTrackerEntries[index]
                        1 -> combinedTracker4 = trackerEntry.combinedTrackerEntries[index]
                        2 -> combinedTracker2 = trackerEntry.combinedTrackerEntries[index]
                        3 -> combinedTracker3 = trackerEntry.combinedTrackerEntries[index]
                    }
                    initTrackerEntry(
                        trackerEntry,
                        combinedTracker1,
                        combinedTracker4,
                        combinedTracker2,
                        combinedTracker3,
                        binding.linearLayoutTrackerEntry1,
                        binding.textViewTrackerEntry1TrackerName,
                        binding.textViewTrackerEntry1TrackerValue1,
                        binding.textViewTrackerEntry1TrackerValue2,
                        binding.textViewTrackerEntry1TrackerValue3,
                        binding.textViewTrackerEntry1TrackerValue4
                    )
                }
            } else {
                binding.linearLayoutTrackerEntries.visibility = View.GONE
            }
        }

        /**
         * Draws one tracker row. The name and value texts use the yesNo_navy, count_teal or
         * fitness_purple colour resource depending on the type. YesNo, Count and MiscMeasurement
         * fill only the first value and hide the other three views, while Misc can show up to four
         * values. Colours are resolved from the holder's own binding context, not from the views
         * that are passed in.
         */
        fun initTrackerEntry(entry: CalendarDayTrackerEntry,
                             entryDate1: CombinedTrackerEntry?,
                             entryDate2: CombinedTrackerEntry?,
                             entryDate3: CombinedTrackerEntry?,
                             entryDate4: CombinedTrackerEntry?,
                             linearLayoutTrackerEntry1: LinearLayout,
                             textViewTrackerEntry1TrackerName: TextView,
                             textViewTrackerEntry1TrackerValue1: TextView,
                             textViewTrackerEntry1TrackerValue2: TextView,
                             textViewTrackerEntry1TrackerValue3: TextView,
                             textViewTrackerEntry1TrackerValue4: TextView,) {

            linearLayoutTrackerEntry1.visibility = View.VISIBLE
            textViewTrackerEntry1TrackerName.text = entry.trackerName
            when (entry.type) {
                CalendarTrackerEntryType.YesNo -> {
                    textViewTrackerEntry1TrackerName.setTextColor(
                        ContextCompat.getColor(
                            binding.txtCalories.context,
                            R.color.yesNo_navy
                        )
                    )
                    // These non-Misc branches set only the text and colour of Value1 and never
                    // change its visibility, so it keeps whatever visibility the view already had.
                    textViewTrackerEntry1TrackerValue1.text = entryDate1?.stringValue
                    textViewTrackerEntry1TrackerValue1.setTextColor(
                        ContextCompat.getColor(
                            binding.txtCalories.context,
                            R.color.yesNo_navy
                        )
                    )

                    textViewTrackerEntry1TrackerValue2.visibility = View.GONE
                    textViewTrackerEntry1TrackerValue3.visibility = View.GONE
                    textViewTrackerEntry1TrackerValue4.visibility = View.GONE
                }

                CalendarTrackerEntryType.Count -> {
                    textViewTrackerEntry1TrackerName.setTextColor(
                        ContextCompat.getColor(
                            binding.txtCalories.context,
                            R.color.count_teal
                        )
                    )
                    textViewTrackerEntry1TrackerValue1.text = entryDate1?.stringValue
                    textViewTrackerEntry1TrackerValue1.setTextColor(
                        ContextCompat.getColor(
                            binding.txtCalories.context,
                            R.color.count_teal
                        )
                    )

                    textViewTrackerEntry1TrackerValue2.visibility = View.GONE
                    textViewTrackerEntry1TrackerValue3.visibility = View.GONE
                    textViewTrackerEntry1TrackerValue4.visibility = View.GONE
                }

                CalendarTrackerEntryType.MiscMeasurement -> {
                    textViewTrackerEntry1TrackerName.setTextColor(
                        ContextCompat.getColor(
                            binding.txtCalories.context,
                            R.color.fitness_purple
                        )
                    )
                    textViewTrackerEntry1TrackerValue1.text = entryDate1?.stringValue
                    textViewTrackerEntry1TrackerValue1.setTextColor(
                        ContextCompat.getColor(
                            binding.txtCalories.context,
                            R.color.fitness_purple
                        )
                    )

                    textViewTrackerEntry1TrackerValue2.visibility = View.GONE
                    textViewTrackerEntry1TrackerValue3.visibility = View.GONE
                    textViewTrackerEntry1TrackerValue4.visibility = View.GONE
                }

                CalendarTrackerEntryType.Misc -> {
                    textViewTrackerEntry1TrackerName.setTextColor(
                        ContextCompat.getColor(
                            binding.txtCalories.context,
                            R.color.fitness_purple
                        )
                    )

                    // All four value views are hidden first, and then each non-null slot is shown.
                    // After the final pass from initTrackerEntries, a Misc entry with three values
                    // shows Value1 to Value3 and hides Value4.
                    textViewTrackerEntry1TrackerValue1.visibility = View.GONE
                    textViewTrackerEntry1TrackerValue2.visibility = View.GONE
                    textViewTrackerEntry1TrackerValue3.visibility = View.GONE
                    textViewTrackerEntry1TrackerValue4.visibility = View.GONE

                    if (null != entryDate1) {
                        textViewTrackerEntry1TrackerValue1.visibility = View.VISIBLE
                        textViewTrackerEntry1TrackerValue1.text = entryDate1.stringValue
                        textViewTrackerEntry1TrackerValue1.setTextColor(
                            ContextCompat.getColor(
                                binding.txtCalories.context,
                                R.color.fitness_purple
                            )
                        )
                    }
                    if (null != entryDate2) {
                        textViewTrackerEntry1TrackerValue2.visibility = View.VISIBLE
                        textViewTrackerEntry1TrackerValue2.text = entryDate2.stringValue
                        textViewTrackerEntry1TrackerValue2.setTextColor(
                            ContextCompat.getColor(
                                binding.txtCalories.context,
                                R.color.fitness_purple
                            )
                        )
                    }
                    if (null != entryDate3) {
                        textViewTrackerEntry1TrackerValue3.visibility = View.VISIBLE
                        textViewTrackerEntry1TrackerValue3.text = entryDate3.stringValue
                        textViewTrackerEntry1TrackerValue3.setTextColor(
                            ContextCompat.getColor(
                                binding.txtCalories.context,
                                R.color.fitness_purple
                            )
                        )
                    }
                    if (null != entryDate4) {
                        textViewTrackerEntry1TrackerValue4.visibility = View.VISIBLE
                        textViewTrackerEntry1TrackerValue4.text = entryDate4.stringValue
                        textViewTrackerEntry1TrackerValue4.setTextColor(
                            ContextCompat.getColor(
                                binding.txtCalories.context,
                                R.color.fitness_purple
                            )
                        )
                    }
                }
            }
        }

        /**
         * Builds and starts the week-view intent. A blank cell takes its date from the first dated
         * cell in items.
         */
        fun handleClickDay(item: CalendarDay, binding: View3RowCalendarDayBinding, displayDate: LocalDate, events : List<CalenderAPIRefactorEvent>, trackerEntries : ArrayList<CalendarTrackerEntryDate>, items: List<CalendarDataItem>, sessions: ArrayList<CalenderAPIRefactorCoachingSession>) {
            val displayDayDate = if(item.month != null) LocalDate.of(item.year, item.month, item.day) else {
                val defaultDate = getDefaultDate(items)
                LocalDate.of(defaultDate.year, defaultDate.month, defaultDate.day)
            }
            // The week start is a Sunday, despite the variable name. java.time's with(SUNDAY)
            // moves within the Monday-to-Sunday ISO week, so from a Wednesday it jumps forward
            // four days, and minusWeeks(1) then lands three days before that Wednesday. A Sunday
            // is kept as it is, because the same two steps would move it back a full week.
            val mondayStartDate = if (displayDayDate.dayOfWeek == DayOfWeek.SUNDAY) displayDayDate else {
                displayDayDate.with(DayOfWeek.SUNDAY).minusWeeks(1)
            }

            // The week start and the selected date use the pattern constant that
            // CalendarWeekActivity exposes, while the API dates below use a fixed ISO
            // year-month-day pattern.
            val formatter = DateTimeFormatter.ofPattern(CalendarWeekActivity.EXTRA_START_DATE_FORMAT)
            val mondayStartDateFormated = mondayStartDate.format(formatter)
            val displayDayDateFormated = displayDayDate.format(formatter)

            val intent = Intent(binding.txtCalories.context, CalendarWeekActivity::class.java)
            intent.putExtra(CalendarWeekActivity.EXTRA_START_DATE, mondayStartDateFormated)
            intent.putExtra(CalendarWeekActivity.EXTRA_SELECTED_DATE, displayDayDateFormated)

            val apiFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

            // The API range runs from day 1 to the month's last day (29 for February in a leap year). For a
            // displayDate in March this gives 01 to 31.
            val currentMonthStart = displayDate.withDayOfMonth(1)
            // The range comes from the adapter's displayDate, not from the tapped day, so every
            // cell sends the displayed month's range.
            val currentMonthEnd = displayDate.withDayOfMonth(displayDate.lengthOfMonth())

            val apiStartDate = currentMonthStart.format(apiFormatter)
            val apiEndDate = currentMonthEnd.format(apiFormatter)

            intent.putExtra(CalendarWeekActivity.EXTRA_API_START_DATE, apiStartDate)
            intent.putExtra(CalendarWeekActivity.EXTRA_API_END_DATE, apiEndDate)

            // pass list of events to the display week activity
            intent.putParcelableArrayListExtra("EXTRA_CALENDAR_EVENTS", ArrayList(events))
            // These extra keys are plain string literals rather than CalendarWeekActivity
            // constants. Wrapping each list in ArrayList(...) gives the ArrayList type the call
            // requires, and the code compiles only because the element types are Parcelable.
            intent.putParcelableArrayListExtra("EXTRA_CALENDAR_TRACKER_ENTRIES", ArrayList(trackerEntries))
            intent.putParcelableArrayListExtra("EXTRA_COACHING_SESSION", ArrayList(sessions))

            // txtCalories serves as the context source throughout this holder, even when that view
            // is hidden.
            binding.txtCalories.context.startActivity(intent)
        }

        /**
         * Compares the date against the device's current date.
         */
        fun isToday(month: Month, day: Int, year: Int): Boolean {
            // isToday runs during bind, so the today highlight reflects the clock at bind time and
            // changes only when the row is rebound.
            return (LocalDate.now().dayOfMonth == day && LocalDate.now().monthValue == month.value && LocalDate.now().year == year)
        }

        /**
         * Appends one strip for an event, and its background follows the first rule that matches.
         * A date before today gets the past grey even when the event is registered; otherwise a
         * registered event gets the brand colour from BrandHelper; otherwise it gets the future
         * grey. An event dated today does not count as past.
         */
        fun addEvent(parent: LinearLayout, title: String, date: LocalDate, registered: Boolean) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, so the gap is 4 px at any screen density.
            layoutParams.setMargins(0, 4, 0, 4) // vertical 4

            val linearLayout = LinearLayout(parent.context)

            if (date.isBefore(LocalDate.now())) {
                linearLayout.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.eventGreyPast))
            } else if (registered){
                BrandHelper.setLinearLayoutBackgroundNoAlpha(linearLayout)
            } else {
                linearLayout.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.eventGreyFuture))
            }
            linearLayout.setLayoutParams(layoutParams)

            val textView = TextView(parent.context)

            textView.setText(title)
            textView.setTextColor(Color.WHITE)

            // In the cell's small text, long titles wrap to a second line and are cut off with an
            // ellipsis after it.
            textView.textSize = 9f
            textView.isSingleLine = false
            textView.setEllipsize(TextUtils.TruncateAt.END)
            textView.maxLines = 2


            linearLayout.addView(textView)

            // Each call adds a new child view. bind clears the parent first, otherwise strips
            // would pile up across rebinds.
            parent.addView(linearLayout)
        }

        /**
         * Draws the same kind of strip as addEvent, but it is always brand-coloured and carries a
         * fixed label with no past or future check. The session argument is not read.
         */
        fun addSession(parent: LinearLayout, session: CalendarSessionStub) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, 4, 0, 4) // vertical 4

            val linearLayout = LinearLayout(parent.context)

            BrandHelper.setLinearLayoutBackgroundNoAlpha(linearLayout)
            linearLayout.setLayoutParams(layoutParams)

            val textView = TextView(parent.context)

            textView.text = "Coaching Session"
            textView.setTextColor(Color.WHITE)

            textView.textSize = 9f
            textView.isSingleLine = false
            textView.setEllipsize(TextUtils.TruncateAt.END)
            textView.maxLines = 2


            linearLayout.addView(textView)

            parent.addView(linearLayout)
        }

        /**
         * Returns the first dated cell in list order. If no cell has a month, it falls back to the
         * first cell, and an empty list throws IndexOutOfBoundsException.
         */
        fun getDefaultDate(items: List<CalendarDataItem>): CalendarDay {
            items.forEach{
                if (it.calendarDay.month != null){
                    return it.calendarDay
                }
            }

            return items[0].calendarDay
        }

    }
}
