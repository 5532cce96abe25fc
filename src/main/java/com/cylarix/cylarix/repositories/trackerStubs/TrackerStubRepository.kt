/*
 * Serves tracker stubs from three tiers: an in-memory list, a local store and a remote source.
 * Reads try memory first, then the local store, then the remote source. A non-empty remote result
 * replaces the shared memory list and is written to the local store, and empty results never
 * replace it.
 */
package com.cylarix.cylarix.repositories.trackerStubs

import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.repositories.trackerStubs.local.TrackerStubLocalDataSource
import com.cylarix.cylarix.repositories.trackerStubs.remote.TrackerStubRemoteDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class TrackerStubRepository(
    val trackerStubRemoteDataSource: TrackerStubRemoteDataSource,
    val trackerStubLocalDataSource: TrackerStubLocalDataSource,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    private var cache: ArrayList<TrackerStub> = arrayListOf()

    /**
     * Once the list is filled it is returned as is; if the local store and the remote source are
     * both empty, the result is empty.
     */
    suspend fun getTrackerStubs(): List<TrackerStub> {
        if (cache.isEmpty()) {
            val localCache = loadLocalCache()
            if (!localCache) {
                getRemoteTrackerStubs()
            }
        }
        return cache
    }

    suspend fun getTrackerStub(trackerId: String, trackerType: String): TrackerStub? {


        // Each miss falls through to the next tier, so a stub found nowhere costs one local read
        // and one remote call.
        var tracker = getTracker(cache, trackerId, trackerType)
        if (tracker != null) {
            return tracker
        }

        // 获取本地缓存
        loadLocalCache()
        tracker = getTracker(cache, trackerId, trackerType)
        if (tracker != null) {
            return tracker
        }

        // 获取远程缓存
        getRemoteTrackerStubs()
        return getTracker(cache, trackerId, trackerType)
    }



    suspend fun loadLocalCache(): Boolean {
        val trackers = trackerStubLocalDataSource.getTrackerStubs() as ArrayList<TrackerStub>
        if (trackers.isNotEmpty()) {
            cache = trackers
            return true
        } else {
            return false
        }
    }

    suspend fun getRemoteTrackerStubs(): ArrayList<TrackerStub> {
        val trackerStubsResult = trackerStubRemoteDataSource.getTrackerStubs() as ArrayList<TrackerStub>
        // An empty result leaves memory and the local store untouched.
        return if (trackerStubsResult.isEmpty()) {
            ArrayList()
        } else {
            cache = trackerStubsResult
            trackerStubLocalDataSource.insert(trackerStubsResult)
            trackerStubsResult
        }
    }

    fun getTracker(trackers: ArrayList<TrackerStub>?, trackerId: String, trackerType: String): TrackerStub? {
        if (trackers.isNullOrEmpty()) {
            return null
        }

        // Only the first stub with this id is checked for type: with stubs (A, x) then (A, y),
        // asking for (A, y) gives null.
        val trackerStub = trackers.firstOrNull { it.trackerId == trackerId }

        return if (trackerStub != null && trackerStub.trackerType == trackerType) {
            trackerStub
        } else {
            null
        }
    }

    fun delete() {
        // With both tiers emptied, the next read falls through to the remote source.
        cache.clear()
        trackerStubLocalDataSource.deleteAll()
    }
}
