package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerStub

/**
 * What the fitness-entry screens show (AddFitnessEntryViewModel.uiState): the fields of the open
 * tracker with their values, the tracker catalogue, the tracker, and the label of the user's
 * distance unit.
 */
data class FitnessUIState(
    val initialized: Boolean,
    val listOfFitnessData: SnapshotStateList<FitnessFieldData>?,
    val trackerStubList: ArrayList<TrackerStub>?,
    val tracker: Tracker?,
    val distanceTypeString: String
)
