/*
 * Decides for each day whether to create or update an entry, using date lookups on trackerEntries,
 * and hands the work to the two callbacks the caller supplies. The class sends nothing itself.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers

import androidx.fragment.app.FragmentManager
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerEntry
import com.cylarix.cylarix.view3.tracking.YesNoValue
import java.time.LocalDate

/** The yes/no section's helper: answers a day, creating its entry or changing the one it has. */
class YesNoTrackerHelper(
    programId: String,
    tracker: Tracker,
    val trackerEntries: ArrayList<GetTrackerEntriesResponseData>,
    val submitNewYesNoEntry: (YesNoValue, Tracker, LocalDate) -> Unit,
    val updateExistingYesNoEntry: (YesNoValue, TrackerEntry, LocalDate) -> Unit,
    refreshData: () -> Unit,
    supportFragmentManager: FragmentManager?
) : QuickTrackerHelper(programId, tracker, refreshData, supportFragmentManager) {

    fun setValue(date: LocalDate, value: YesNoValue) {
        // A null lookup means the day has no entry yet, so the value goes out as a new entry for
        // the tracker.
        val existingEntry = NewTrackerHelper.getTrackerEntryByDate(trackerEntries, date)
        if (existingEntry == null) {
            submitNewYesNoEntry(value, tracker, date)
        } else {
            // The found entry's id picks the entry to convert for the update. If the conversion
            // returns null, nothing is sent.
            NewTrackerHelper.newToOldTrackerEntryForUpdate(tracker, trackerEntries, date, existingEntry.id)
                ?.let { updateExistingYesNoEntry(value, it, date) }
        }
    }

    /**
     * A day counts as having data whenever its value is anything but Undefined.
     */
    override fun hasData(date: LocalDate): Boolean =
        NewTrackerHelper.getYesNoValueByDate(trackerEntries, date) != YesNoValue.Undefined
}
