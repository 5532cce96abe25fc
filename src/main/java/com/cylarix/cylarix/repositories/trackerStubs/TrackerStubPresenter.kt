/*
 * Gives callers the tracker-stub catalogue as LiveData, loaded from TrackerStubRepository in the
 * background. Each getter starts a new coroutine on every call and returns its holder at once. The
 * coroutine fills that holder later by posting to it. A load that fails is only logged, so
 * observers keep whatever value they last had.
 */
package com.cylarix.cylarix.repositories.trackerStubs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cylarix.cylarix.network2.TrackerStub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/** The tracker-stub catalogue for the Java screens, as LiveData (like RewardSystemPresenter). */
class TrackerStubPresenter(val trackerStubRepository: TrackerStubRepository) {

    private val job = Job()
    /**
     * Every load runs on IO threads under the one Job created with this object.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + job)

    private val trackerStubsVar = MutableLiveData<List<TrackerStub>>()
    /**
     * This holder is separate from trackerStubsVar, so observers of the remote-only getter never
     * receive the other getter's answer, and the reverse.
     */
    private val trackerStubsRemoteVar = MutableLiveData<List<TrackerStub>>()

    /** Memory, then the local cache, then the API; every call starts a load. */
    fun getTrackerStubs(): LiveData<List<TrackerStub>> {
        ioScope.launch {
            try {
                // postValue is used because this runs off the main thread. Observers get the value
                // later on the main thread, and two quick posts may deliver only the last one.
                trackerStubsVar.postValue(trackerStubRepository.getTrackerStubs())
            } catch (e: Exception) {
                Timber.d("TrackerStubPresenter.getTrackerStubs error: ${e.message}")
            }
        }
        // The holder is returned before the load finishes. Observers first see whatever it already
        // held, which is nothing on the first call.
        return trackerStubsVar
    }

    /** Always from the API (an empty answer keeps what was held). */
    fun getTrackerStubsRemote(): LiveData<List<TrackerStub>> {
        ioScope.launch {
            try {
                trackerStubsRemoteVar.postValue(trackerStubRepository.getRemoteTrackerStubs())
            } catch (e: Exception) {
                Timber.d("TrackerStubPresenter.getTrackerStubsRemote error: ${e.message}")
            }
        }
        return trackerStubsRemoteVar
    }
}
