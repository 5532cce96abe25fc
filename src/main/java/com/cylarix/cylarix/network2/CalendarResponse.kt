package com.cylarix.cylarix.network2

/** The calendar of a date range (getCalendar): events, tracker entries by day, coaching sessions. */
data class CalendarResponse(
    val events: List<CalenderAPIRefactorEvent>,
    val trackerEntryDates: ArrayList<CalendarTrackerEntryDate>,
    val coachingSessions: ArrayList<CalenderAPIRefactorCoachingSession>
)
