/*
 * A process-wide object, so the choice outlives a single calendar screen. The setters are the only
 * way to change it, and the activity always sets both values together.
 */
package com.cylarix.cylarix.view3.calendar

import com.cylarix.cylarix.repositories.programs.StubProgram

/**
 * The calendar's challenge filter: with a challenge chosen in the drop-down, the month grid shows
 * only the entries of its trackers (trackerList). The You tab clears both before opening the
 * calendar.
 */
object CalendarChallengeDropDownHelper {
    var challengeFilter: StubProgram? = null
        private set

    var trackerList: List<String>? = null
        private set

    fun setChallengeFilter(challenge: StubProgram?) {
        challengeFilter = challenge
    }

    fun setTrackerList(trackerIds: List<String>?) {
        trackerList = trackerIds
    }
}
