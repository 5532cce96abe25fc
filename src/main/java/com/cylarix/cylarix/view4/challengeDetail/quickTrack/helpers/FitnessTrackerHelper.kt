/*
 * Routes fitness tracker edits to callbacks that create or update an entry. Each value is a pair
 * of a name and an inner pair of strings. Unlike the count helper, it looks up existing entries
 * from the tracker itself through TrackerHelper, not from a passed-in list.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers

import androidx.fragment.app.FragmentManager
import com.cylarix.cylarix.network2.EntryValue
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerEntry
import com.cylarix.cylarix.view3.tracking.TrackerHelper
import java.time.LocalDate

class FitnessTrackerHelper(
    programId: String,
    tracker: Tracker,
    val submitNewFitnessEntry: (ArrayList<Pair<String, Pair<String, String>>>, Tracker, LocalDate) -> Unit,
    val updateExistingFitnessEntry: (ArrayList<Pair<String, Pair<String, String>>>, TrackerEntry, LocalDate, Tracker) -> Unit,
    refreshData: () -> Unit,
    supportFragmentManager: FragmentManager?
) : QuickTrackerHelper(programId, tracker, refreshData, supportFragmentManager) {

    /**
     * set/update value
     */
    fun setValue(date: LocalDate, values: ArrayList<Pair<String, Pair<String, String>>>) {
        // With no tracker, nothing is submitted or updated.
        if (tracker == null) return
        val existingEntry = TrackerHelper.getExistingEntryFromDetail(tracker, date)
        if (existingEntry == null) {
            submitNewFitnessEntry(values, tracker!!, date)
        } else {
            updateExistingFitnessEntry(values, existingEntry.first, date, tracker)
        }
    }

    override fun hasData(date: LocalDate): Boolean {
        // Only whether an entry pair comes back matters here, not how many values its map holds.
        return getTrackerData(date) != null
    }

    fun getTrackerData(currentDate: LocalDate): Pair<TrackerEntry, HashMap<String, EntryValue?>>? {
        // Only these five field names are requested. The !! throws when tracker is null, whereas
        // setValue returns early in that case.
        return TrackerHelper.getExistingEntries(tracker!!, currentDate, arrayListOf("Intensity", "Duration", "Calories", "Distance", "Steps"))
    }
}
