/*
 * The constant names double as their parcel form in CalendarTrackerEntryDate.
 */
package com.cylarix.cylarix.network2

/** How the calendar draws a tracker's entries: its colour, and which values a row shows. */
enum class CalendarTrackerEntryType {
    YesNo, Count, Misc, MiscMeasurement
}
