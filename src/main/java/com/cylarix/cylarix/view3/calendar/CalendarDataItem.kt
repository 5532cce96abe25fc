/*
 * Wraps one CalendarDay for the grid and tells DiffUtil how to match its cells.
 */
package com.cylarix.cylarix.view3.calendar

import androidx.recyclerview.widget.DiffUtil
import com.cylarix.cylarix.view1.calendar.CalendarDay

/** One cell of the month grid. */
data class CalendarDataItem(val calendarDay: CalendarDay)

class CalendarDataItemDiffCallback : DiffUtil.ItemCallback<CalendarDataItem>() {
    /**
     * A cell keeps its identity by year, month and day, and its contents count as changed whenever
     * the wrapped CalendarDay is not equal.
     */
    override fun areItemsTheSame(oldItem: CalendarDataItem, newItem: CalendarDataItem): Boolean =
        oldItem.calendarDay.year == newItem.calendarDay.year &&
            oldItem.calendarDay.month == newItem.calendarDay.month &&
            oldItem.calendarDay.day == newItem.calendarDay.day

    override fun areContentsTheSame(oldItem: CalendarDataItem, newItem: CalendarDataItem): Boolean = oldItem == newItem
}
