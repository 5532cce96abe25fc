/*
 * Maps tracker ids to catalogue stubs in id order. Ids without a stub are dropped, and a null list
 * gives an empty one.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

import com.cylarix.cylarix.network2.TrackerStub

object QuickTrackFitnessHelper {

    /** The catalogue's trackers that the program tracks, in the program's order. */
    fun getTrackerList(trackerStubs: ArrayList<TrackerStub>, trackerIds: List<String>?): List<TrackerStub> =
        trackerIds.orEmpty().mapNotNull { id -> trackerStubs.firstOrNull { it.trackerId == id } }
}
