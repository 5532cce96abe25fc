/*
 * Subclasses bring the entry calls for their tracker type; the base holds only the shared
 * settings.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers

import androidx.fragment.app.FragmentManager
import com.cylarix.cylarix.network2.Tracker
import java.time.LocalDate

/**
 * Base of the Progress tab's tracking helpers (TrackerHelperFactory): the program and tracker a
 * section tracks, what reloads the section's data after a change, and whether a day holds data.
 */
abstract class QuickTrackerHelper(
    val programId: String,
    val tracker: Tracker,
    val refreshData: () -> Unit,
    val supportFragmentManager: FragmentManager?
) {
    /**
     * Drives the check mark in the day header for the given day.
     */
    abstract fun hasData(date: LocalDate): Boolean
}
