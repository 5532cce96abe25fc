/*
 * Builds one Progress-tab helper per tracker. Each helper holds lambdas that forward submits and
 * updates to ChallengeDetailViewModel, with the challenge id appended.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers

import androidx.fragment.app.FragmentManager
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry.TrackerEntryTypeEnum
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.view4.challengeDetail.ChallengeDetailViewModel

/**
 * The Progress tab's helper for a challenge's tracker, by its type (yes/no, count or fitness;
 * null for any other), wired to the view model's entry calls.
 */
object TrackerHelperFactory {

    fun getTrackerHelper(
        challengeId: String,
        tracker: Tracker,
        trackerEntries: ArrayList<GetTrackerEntriesResponseData>,
        viewModel: ChallengeDetailViewModel,
        supportFragmentManager: FragmentManager
    ): QuickTrackerHelper? {
        // One refresh lambda, shared by whichever helper is built, that reloads through the view
        // model.
        val refreshData = { viewModel.refreshData() }
        // Chosen by the tracker's data type. Any type other than these three gives null, so
        // callers must allow for no helper.
        return when (tracker.data.type) {
            // Yes/no values reach the view model unchanged, and updates use the factory's tracker
            // rather than one given by the helper.
            TrackerEntryTypeEnum.YesNo -> YesNoTrackerHelper(
                challengeId, tracker, trackerEntries,
                { value, t, date -> viewModel.submitNewYesNoEntry(value, t, date, challengeId) },
                { value, entry, date -> viewModel.updateExistingYesNoEntry(value, entry, date, challengeId, tracker) },
                refreshData, supportFragmentManager
            )
            // Count values are turned into text with toString before both submit and update.
            TrackerEntryTypeEnum.Count -> CountTrackerHelper(
                challengeId, tracker, trackerEntries,
                { value, t, date -> viewModel.submitNewCounterEntry(value.toString(), t, date, challengeId) },
                { value, entry, date -> viewModel.updateExistingCountEntry(value.toString(), entry, date, tracker, challengeId) },
                refreshData, supportFragmentManager
            )
            // The fitness helper gets no entry list, and its update takes the tracker from the
            // helper's call instead of the factory's.
            TrackerEntryTypeEnum.Fitness -> FitnessTrackerHelper(
                challengeId, tracker,
                { values, t, date -> viewModel.submitNewFitnessEntry(values, t, date, challengeId) },
                { values, entry, date, t -> viewModel.updateExistingFitnessEntry(values, entry, date, t, challengeId) },
                refreshData, supportFragmentManager
            )
            else -> null
        }
    }
}
