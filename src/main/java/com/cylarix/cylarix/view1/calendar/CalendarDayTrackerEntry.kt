/*
 * One tracker's entries on a calendar cell, built from the network model by get.
 */
package com.cylarix.cylarix.view1.calendar

import com.cylarix.cylarix.network2.CalendarTrackerEntryDate
import com.cylarix.cylarix.network2.CalendarTrackerEntryType
import com.cylarix.cylarix.network2.CombinedTrackerEntry

/** A tracker's entries on one calendar day. */
data class CalendarDayTrackerEntry(
    val trackerId: String,
    val type: CalendarTrackerEntryType,
    val trackerName: String,
    val combinedTrackerEntries: List<CombinedTrackerEntry>
) {
    companion object {
        /**
         * Id, type, name and entries are copied field for field. The entry list is the same list
         * object as the tracker's, not a new list.
         */
        fun get(tracker: CalendarTrackerEntryDate.CombinedTracker): CalendarDayTrackerEntry =
            CalendarDayTrackerEntry(tracker.trackerId, tracker.trackerType, tracker.trackerName, tracker.combinedTrackerEntries)
    }
}
