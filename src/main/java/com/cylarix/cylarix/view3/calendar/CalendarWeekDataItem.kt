/*
 * Row model and diffing rule for the calendar week list.
 */
package com.cylarix.cylarix.view3.calendar

import androidx.recyclerview.widget.DiffUtil
import com.cylarix.cylarix.network2.CalendarEventStub
import com.cylarix.cylarix.network2.CalendarSessionStub
import com.cylarix.cylarix.view1.calendar.CalendarDayTrackerEntry
import java.time.LocalDate

/**
 * Each view type number equals the ordinal of the matching CalendarWeekDataItemType, from Date 0
 * up to Session 4, so either can be turned into the other without a table.
 */
const val ITEM_VIEW_TYPE_DATE = 0
const val ITEM_VIEW_TYPE_TRACKER = 1
const val ITEM_VIEW_TYPE_CALORIES = 2
const val ITEM_VIEW_TYPE_EVENT = 3
const val ITEM_VIEW_TYPE_SESSION = 4

enum class CalendarWeekDataItemType {
    Date, Tracker, Calories, Event, Session
}

/** One row of the week list: a day's header, then its trackers, calories, events and sessions. */
sealed class CalendarWeekDataItem(val type: CalendarWeekDataItemType) {
    data class CalendarWeekDateItem(val date: LocalDate) : CalendarWeekDataItem(CalendarWeekDataItemType.Date)
    data class CalendarWeekTrackerItem(val trackerEntry: CalendarDayTrackerEntry) : CalendarWeekDataItem(CalendarWeekDataItemType.Tracker)
    data class CalendarWeekCaloriesItem(val cals: Int) : CalendarWeekDataItem(CalendarWeekDataItemType.Calories)
    data class CalendarWeekEventItem(val event1: CalendarEventStub) : CalendarWeekDataItem(CalendarWeekDataItemType.Event)
    data class CalendarWeekSessionItem(val session2: CalendarSessionStub) : CalendarWeekDataItem(CalendarWeekDataItemType.Session)
}

/**
 * Both checks use data-class equality, so a row whose fields change is treated as a removed row
 * plus a new one rather than an update. Rows with equal fields, such as equal calorie totals on
 * two days, count as the same item.
 */
class CalendarDiffCallback : DiffUtil.ItemCallback<CalendarWeekDataItem>() {
    override fun areItemsTheSame(oldItem: CalendarWeekDataItem, newItem: CalendarWeekDataItem): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: CalendarWeekDataItem, newItem: CalendarWeekDataItem): Boolean = oldItem == newItem
}
