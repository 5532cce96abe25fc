/*
 * Shows a week of calendar data as a scrolling list of mixed rows: date headers, tracker entries,
 * calorie totals, events and coaching sessions. addData turns raw events, tracker entries and
 * sessions into one flat item list through CalendarWeekAdaptorHelper and hands it to the
 * ListAdapter, which diffs it against the current list with CalendarDiffCallback. Each item's type
 * picks a view-type code in getItemViewType, onCreateViewHolder maps that code to one of five
 * holder classes, and onBindViewHolder casts the item to the matching subtype and binds it. Event
 * rows report taps by posting to the default EventBus, and the date passed to the constructor
 * decides which date header is drawn bold.
 */
package com.cylarix.cylarix.view3.calendar

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3RowCalendarWeekCaloriesBinding
import com.ixreria.cylarix.databinding.View3RowCalendarWeekDateBinding
import com.ixreria.cylarix.databinding.View3RowCalendarWeekEventBinding
import com.ixreria.cylarix.databinding.View3RowCalendarWeekSessionBinding
import com.ixreria.cylarix.databinding.View3RowCalendarWeekTrackerBinding
import com.cylarix.cylarix.network2.CalendarEventStub
import com.cylarix.cylarix.network2.CalendarTrackerEntryDate
import com.cylarix.cylarix.network2.CalendarTrackerEntryType
import com.cylarix.cylarix.network2.CalenderAPIRefactorCoachingSession
import com.cylarix.cylarix.network2.CalenderAPIRefactorEvent
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view1.calendar.CalendarDayTrackerEntry
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The constructor's selectedDate is used only for bolding date headers; addData takes its own
 * selectedDate, which goes to the list builder and is not compared here.
 */
class CalendarWeekAdapter(val selectedDate: LocalDate) : ListAdapter<CalendarWeekDataItem, RecyclerView.ViewHolder>(
    CalendarDiffCallback()
) {
    /**
     * The coroutine scope that addData uses to hand finished lists over to the main thread.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    /**
     * Builds the complete list for one week and replaces whatever the adapter currently shows.
     * Rows are not appended; earlier data is discarded.
     */
    fun addData(
        startDate: LocalDate,
        selectedDate: LocalDate,
        events: List<CalenderAPIRefactorEvent>,
        trackerEntries: ArrayList<CalendarTrackerEntryDate>,
        sessions: ArrayList<CalenderAPIRefactorCoachingSession>
    ) {
        // generate() runs synchronously on the caller's thread, so building the list is not moved
        // onto the Default dispatcher. The list is already complete before the coroutine starts.
        val data = CalendarWeekAdaptorHelper(startDate, selectedDate, events, trackerEntries, sessions).generate()
        // The submit is switched to Dispatchers.Main, so the list change always reaches the
        // RecyclerView on the UI thread, whichever thread called addData. Because the launch is
        // asynchronous, the new list appears after addData has returned.
        adapterScope.launch {
            withContext(Dispatchers.Main) {
                submitList(data)
            }
        }
    }


    /**
     * The holder's class was chosen from the item's type in getItemViewType and
     * onCreateViewHolder, so each cast below expects the item subtype that matches its type code.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // If binding throws, for example when an item's subtype does not match its type code, the
        // error is only logged at debug level. The row then keeps whatever text and styling it had
        // from its previous bind.
        try {
            when (holder) {
                is DateViewHolder -> {
                    val date = (item as CalendarWeekDataItem.CalendarWeekDateItem)
                    // Dates are compared with LocalDate equality. Exactly the header equal to the
                    // constructor's selectedDate is bold, and none is bold when that date is
                    // outside the week.
                    holder.bind(date, date.date == selectedDate)
                }
                is TrackerViewHolder -> {
                    holder.bind(item as CalendarWeekDataItem.CalendarWeekTrackerItem)
                }
                is CaloriesViewHolder -> {
                    holder.bind(item as CalendarWeekDataItem.CalendarWeekCaloriesItem)
                }
                is EventViewHolder -> {
                    holder.bind(item as CalendarWeekDataItem.CalendarWeekEventItem)
                }
                is SessionViewHolder -> {
                    holder.bind(item as CalendarWeekDataItem.CalendarWeekSessionItem)
                }
            }
        } catch (ex: Exception) {
            Timber.d("Error : ${ex.message}")
        }
    }

    /**
     * Inflates a fresh row for each of the five view-type codes. Any other code throws, but
     * getItemViewType only returns these five, because its when covers every
     * CalendarWeekDataItemType value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_DATE -> DateViewHolder.from(parent)
            ITEM_VIEW_TYPE_CALORIES -> CaloriesViewHolder.from(parent)
            ITEM_VIEW_TYPE_TRACKER -> TrackerViewHolder.from(parent)
            ITEM_VIEW_TYPE_EVENT -> EventViewHolder.from(parent)
            ITEM_VIEW_TYPE_SESSION -> SessionViewHolder.from(parent)
            else -> throw ClassCastException("Unknown viewType ${viewType}")
        }
    }

    /**
     * The when has no else branch, so adding a new CalendarWeekDataItemType value fails to compile
     * here until it is mapped to a code.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            CalendarWeekDataItemType.Date -> ITEM_VIEW_TYPE_DATE
            CalendarWeekDataItemType.Tracker -> ITEM_VIEW_TYPE_TRACKER
            CalendarWeekDataItemType.Calories -> ITEM_VIEW_TYPE_CALORIES
            CalendarWeekDataItemType.Event -> ITEM_VIEW_TYPE_EVENT
            CalendarWeekDataItemType.Session -> ITEM_VIEW_TYPE_SESSION
        }
    }


    /**
     * Header row that shows a single day's date.
     */
    class DateViewHolder private constructor(val binding: View3RowCalendarWeekDateBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CalendarWeekDataItem.CalendarWeekDateItem, focus: Boolean) {
            // The pattern gives the full weekday name, the full month name and a two-digit day, so
            // day 5 shows as "05". Names follow the formatter's default locale.
            val dtf: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE, MMMM dd")
            binding.txtDate.text = item.date.format(dtf)
            // Both branches set the typeface, so a recycled header that was bold for the selected
            // day is reset when it is rebound to another day.
            if (focus) {
                binding.txtDate.typeface = Typeface.DEFAULT_BOLD;
            } else {
                binding.txtDate.typeface = Typeface.DEFAULT;
            }

        }

        companion object {
            fun from(parent: ViewGroup): DateViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = View3RowCalendarWeekDateBinding.inflate(layoutInflater, parent, false)
                return DateViewHolder(binding)
            }
        }
    }

    /**
     * Row for one tracker entry. Its background, value text and the visibility of the four-slot
     * grid depend on the entry's type.
     */
    class TrackerViewHolder private constructor(val binding: View3RowCalendarWeekTrackerBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CalendarWeekDataItem.CalendarWeekTrackerItem) {
            val context = binding.linearLayoutRootTracker.context

            // Each handled type sets the background, the title, the value text and the visibility
            // of both side layouts. This overwrites everything a recycled row kept from its
            // previous bind. Types outside the four listed fall into the empty else branch and
            // change nothing.
            when (item.trackerEntry.type) {
                CalendarTrackerEntryType.YesNo -> {
                    binding.linearLayoutRootTracker.background = context.let {
                        ActivityCompat.getDrawable(
                            it, R.drawable.shape_rounded_calendar_yes_no)
                    }
                    binding.txtTitle.text = item.trackerEntry.trackerName
                    // A value is shown only when exactly one combined entry exists. With zero
                    // entries, or with two or more, the value text is cleared.
                    if (item.trackerEntry.combinedTrackerEntries.size == 1) {
                        binding.txtValue.text = item.trackerEntry.combinedTrackerEntries[0].stringValue.toString()
                    } else {
                        binding.txtValue.text = ""
                    }
                    // Hides the side columns that hold the Misc type's four-slot grid.
                    binding.linearLayoutLeft.visibility = View.GONE
                    binding.linearLayoutRight.visibility = View.GONE
                    binding.linearLayoutRootTracker.setOnClickListener {
                        openTrackerList(item.trackerEntry, context)
                    }
                }

                CalendarTrackerEntryType.Count -> {
                    binding.linearLayoutRootTracker.background = context.let {
                        ActivityCompat.getDrawable(
                            it, R.drawable.shape_rounded_calendar_count)
                    }
                    binding.txtTitle.text = item.trackerEntry.trackerName
                    if (item.trackerEntry.combinedTrackerEntries.size == 1) {
                        binding.txtValue.text = item.trackerEntry.combinedTrackerEntries[0].stringValue.toString()
                    } else {
                        binding.txtValue.text = ""
                    }
                    binding.linearLayoutLeft.visibility = View.GONE
                    binding.linearLayoutRight.visibility = View.GONE
                    binding.linearLayoutRootTracker.setOnClickListener {
                        openTrackerList(item.trackerEntry, context)
                    }
                }

                CalendarTrackerEntryType.MiscMeasurement -> {
                    binding.linearLayoutRootTracker.background = context.let {
                        ActivityCompat.getDrawable(
                            it, R.drawable.shape_rounded_calendar_fitness)
                    }
                    binding.txtTitle.text = item.trackerEntry.trackerName
                    // Unlike YesNo and Count, this type shows the first entry whenever there is at
                    // least one. For example, three entries show the first entry's value.
                    if (item.trackerEntry.combinedTrackerEntries.size >= 1) {
                        binding.txtValue.text = item.trackerEntry.combinedTrackerEntries[0].stringValue.toString()
                    } else {
                        binding.txtValue.text = ""
                    }
                    binding.linearLayoutLeft.visibility = View.GONE
                    binding.linearLayoutRight.visibility = View.GONE
                    binding.linearLayoutRootTracker.setOnClickListener {
                        openTrackerList(item.trackerEntry, context)
                    }
                }

                // Hides the single value field and fills up to four grid slots, in a fixed field
                // order: Duration, Distance, Steps, then Calories.
                CalendarTrackerEntryType.Misc -> {
                    binding.linearLayoutRootTracker.background = context.let {
                        ActivityCompat.getDrawable(
                            it, R.drawable.shape_rounded_calendar_fitness)
                    }
                    binding.txtTitle.text = item.trackerEntry.trackerName
                    binding.txtValue.text = ""
                    binding.linearLayoutLeft.visibility = View.VISIBLE
                    binding.linearLayoutRight.visibility = View.VISIBLE

                    // count is both the number of fields found so far and the slot index for the
                    // next one. Present fields pack into the earliest slots, with no gaps.
                    var count = 0

                    // Only the first entry with each field name is used. Field names must match
                    // these strings exactly, including case.
                    var entry1 = item.trackerEntry.combinedTrackerEntries.firstOrNull { it.fieldName == "Duration" }
                    if (entry1 != null) {
                        count += 1
                        getTextField(count, binding).text = entry1.stringValue.toString()
                    }

                    var entry2 = item.trackerEntry.combinedTrackerEntries.firstOrNull { it.fieldName == "Distance" }
                    if (entry2 != null) {
                        count += 1
                        getTextField(count, binding).text = entry2.stringValue.toString()
                    }

                    var entry3 = item.trackerEntry.combinedTrackerEntries.firstOrNull { it.fieldName == "Steps" }
                    if (entry3 != null) {
                        count += 1
                        getTextField(count, binding).text = entry3.stringValue.toString()
                    }

                    var entry4 = item.trackerEntry.combinedTrackerEntries.firstOrNull { it.fieldName == "Calories" }
                    if (entry4 != null) {
                        count += 1
                        getTextField(count, binding).text = entry4.stringValue.toString()
                    }

                    // Recycled rows may have hidden fields from an earlier bind
                    if (count < 4) {
                        binding.txtBottomRight.visibility = View.GONE
                    } else {
                        binding.txtBottomRight.visibility = View.VISIBLE
                    }

                    // Example: only Distance and Calories present gives count 2, so Distance goes
                    // top-left and Calories top-right. Both bottom slots are hidden. With no
                    // matching fields, count stays 0 and all four slots are hidden.
                    if (count < 3) {
                        binding.txtBottomLeft.visibility = View.GONE
                    } else {
                        binding.txtBottomLeft.visibility = View.VISIBLE
                    }

                    if (count < 2) {
                        binding.txtTopRight.visibility = View.GONE
                    } else {
                        binding.txtTopRight.visibility = View.VISIBLE
                    }

                    if (count < 1) {
                        binding.txtTopLeft.visibility = View.GONE
                    } else {
                        binding.txtTopLeft.visibility = View.VISIBLE
                    }

                    binding.linearLayoutRootTracker.setOnClickListener {
                        openTrackerList(item.trackerEntry, context)
                    }
                }

                else -> {

                }
            }
        }

        /**
         * Maps a 1-based slot number to a grid TextView, filling the top row left to right and
         * then the bottom row.
         */
        fun getTextField(count: Int, binding: View3RowCalendarWeekTrackerBinding): TextView {
            return when (count) {
                1 -> {
                    binding.txtTopLeft
                }
                2 -> {
                    binding.txtTopRight
                }
                3 -> {
                    binding.txtBottomLeft
                }
                4 -> {
                    binding.txtBottomRight
                }
                else -> {
                    // bind only calls this with 1 to 4, so this branch is not reached from the
                    // code here.
                    binding.txtTopLeft
                }
            }
        }

        fun openTrackerList(tracker: CalendarDayTrackerEntry, context: Context) {
        }

        companion object {
            fun from(parent: ViewGroup): TrackerViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = View3RowCalendarWeekTrackerBinding.inflate(layoutInflater, parent, false)
                return TrackerViewHolder(binding)
            }
        }
    }

    /**
     * Row showing a calorie total.
     */
    class CaloriesViewHolder private constructor(val binding: View3RowCalendarWeekCaloriesBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CalendarWeekDataItem.CalendarWeekCaloriesItem) {
            // Joins the number and the calories label with a space. The label is lowercased using
            // the device's default locale, so lowercasing follows that locale's rules.
            binding.txtCalories.text = "${item.cals} ${binding.txtCalories.resources.getString(R.string.view_tracker_calories).lowercase(Locale.getDefault())}"
        }

        companion object {
            fun from(parent: ViewGroup): CaloriesViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = View3RowCalendarWeekCaloriesBinding.inflate(layoutInflater, parent, false)
                return CaloriesViewHolder(binding)
            }
        }
    }

    /**
     * Row for one calendar event. Its background is chosen from the event's date and registration,
     * and a tap forwards the event.
     */
    class EventViewHolder private constructor(val binding: View3RowCalendarWeekEventBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CalendarWeekDataItem.CalendarWeekEventItem) {

            // The past-date check comes first, so a past event gets the past background even if
            // registered. LocalDate.now() is read at bind time, so an event can switch style when
            // a row is rebound on a later day.
            if (item.event1.date.isBefore(LocalDate.now())) {
                binding.linearLayoutRootEvent.setBackgroundResource(R.drawable.shape_rounded_calendar_events_past)
            } else if (item.event1.registered) {
                binding.linearLayoutRootEvent.setBackgroundResource(R.drawable.shape_rounded_calendar_events)
                // Tints only the registered style with the brand color. The filter is applied
                // after setBackgroundResource, so it acts on the drawable that was just set.
                binding.linearLayoutRootEvent.background.setColorFilter(BrandHelper.getBrandColor(), PorterDuff.Mode.MULTIPLY)
            } else {
                binding.linearLayoutRootEvent.setBackgroundResource(R.drawable.shape_rounded_calendar_events_future)
            }

            binding.txtEventName.text = item.event1.title
            // Each optional field sets its visibility in both branches, so a recycled row that hid
            // time or location shows it again for an event that has one.
            if (item.event1.time.isEmpty()) {
                binding.txtEventTime.visibility = View.GONE
            } else {
                binding.txtEventTime.visibility = View.VISIBLE
                binding.txtEventTime.text = item.event1.time
            }

            if (item.event1.location.isEmpty()) {
                binding.txtEventLocation.visibility = View.GONE
            } else {
                binding.txtEventLocation.visibility = View.VISIBLE
                binding.txtEventLocation.text = item.event1.location
            }

            binding.linearLayoutRootEvent.setOnClickListener {
                openEvent(item.event1)
            }
        }

        /**
         * Posts the event wrapped in CalendarWeekActivity.OpenCalendarEvent to the default
         * EventBus. Whoever subscribes to that type handles the tap; nothing is returned here.
         */
        fun openEvent(event: CalendarEventStub) {
            EventBus.getDefault().post(CalendarWeekActivity.OpenCalendarEvent(event))
        }

        companion object {
            fun from(parent: ViewGroup): EventViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = View3RowCalendarWeekEventBinding.inflate(layoutInflater, parent, false)
                return EventViewHolder(binding)
            }
        }
    }

    /**
     * Row for one coaching session, showing its start and end time text.
     */
    class SessionViewHolder private constructor(val binding: View3RowCalendarWeekSessionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CalendarWeekDataItem.CalendarWeekSessionItem) {

            binding.txtDate.text = item.session2.startEndTime

            // Tints the row's current background with the brand color using MULTIPLY on every
            // bind.
            binding.linearLayoutRoot.background.setColorFilter(BrandHelper.getBrandColor(), PorterDuff.Mode.MULTIPLY)
        }

        companion object {
            fun from(parent: ViewGroup): SessionViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = View3RowCalendarWeekSessionBinding.inflate(layoutInflater, parent, false)
                return SessionViewHolder(binding)
            }
        }
    }
}
