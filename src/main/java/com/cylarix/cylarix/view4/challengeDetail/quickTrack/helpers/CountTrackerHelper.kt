/*
 * Routes count tracker edits to callbacks that either create or update an entry, and answers
 * date-based queries over the entry list the caller passes in. setValue finds an existing entry by
 * id or by date. It then calls submitNewCountEntry, or converts the entry through NewTrackerHelper
 * and calls updateExistingCountEntry. The read queries also run through NewTrackerHelper over the
 * same trackerEntries list, so that list must hold current data.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers

import androidx.fragment.app.FragmentManager
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerEntry
import com.cylarix.cylarix.util2.DateUtil2
import java.time.LocalDate
import timber.log.Timber

class CountTrackerHelper(
    programId: String,
    tracker: Tracker,
    val trackerEntries: ArrayList<GetTrackerEntriesResponseData>,
    val submitNewCountEntry: (Int, Tracker, LocalDate) -> Unit,
    val updateExistingCountEntry: (Int, TrackerEntry, LocalDate) -> Unit,
    refreshData: () -> Unit,
    supportFragmentManager: FragmentManager?
) : QuickTrackerHelper(programId, tracker, refreshData, supportFragmentManager) {

    /**
     * set/update value
     */
    fun setValue(date: LocalDate, value: Int, id: String?) {
        // Without an id, the first entry whose entryDate parses to this date and is not read-only
        // is reused. With an id, the date plays no part in the match.
        val existingEntry = if (id == null) {
            trackerEntries.firstOrNull { DateUtil2.toDateNonHRA(it.entryDate) == date && !it.isReadOnly }
        } else {
            trackerEntries.firstOrNull { it.id == id }
        }
        if (existingEntry == null) {
            submitNewCountEntry(value, tracker!!, date)
        } else {
            // The !! throws if NewTrackerHelper returns null for this date and id.
            val oldTrackerEntry = NewTrackerHelper.newToOldTrackerEntryForUpdate(tracker, trackerEntries, date, existingEntry.id)!!
            // An entry whose source contains "coach" is only logged here and is still updated.
            if (oldTrackerEntry.source.lowercase().contains("coach")) {
                Timber.d("How did we get here?")
            }
            updateExistingCountEntry(value, oldTrackerEntry, date)
        }
    }

    override fun hasData(date: LocalDate): Boolean {
        val data = getTrackerData(date)
        // An empty list counts as no data, the same as null.
        return data != null && data.isNotEmpty()
    }

    /**
     * gets the tracker data for a date, null if not existing
     */
    fun getTrackerData(currentDate: LocalDate): List<GetTrackerEntriesResponseData>? {
        return NewTrackerHelper.getCountValueByDate2(trackerEntries, currentDate)
    }

    fun getSourceByDate(currentDate: LocalDate): String? {
        return NewTrackerHelper.getSourceByDate(trackerEntries, currentDate)
    }

    fun getFieldName(): String {
        val fields = tracker?.data?.trackerFields
        // Returns "" when there are no fields or the first field has no plural unit. Otherwise it
        // returns only the first field's plural unit, capitalized, so "steps" becomes "Steps".
        return if (fields.isNullOrEmpty() || fields[0].fieldUnitsPlural == null) "" else fields[0].fieldUnitsPlural!!.capitalize()
    }
}
