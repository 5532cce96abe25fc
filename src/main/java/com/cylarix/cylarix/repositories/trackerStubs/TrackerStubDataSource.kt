/*
 * Contract for a store of tracker stubs, where deleteAll is the only member that does not suspend.
 */
package com.cylarix.cylarix.repositories.trackerStubs

import com.cylarix.cylarix.network2.TrackerStub

interface TrackerStubDataSource {
    suspend fun insert(trackerStub: List<TrackerStub>)

    suspend fun getTrackerStubs(): List<TrackerStub>

    suspend fun getTrackerStub(trackerId: String, trackerType: String): TrackerStub?

    fun deleteAll()
}
