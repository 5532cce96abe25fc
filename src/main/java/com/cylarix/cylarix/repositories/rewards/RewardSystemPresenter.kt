package com.cylarix.cylarix.repositories.rewards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cylarix.cylarix.network2.RewardSystem2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

class RewardSystemPresenter(
    val rewardSystemRepository: RewardSystemRepository
) {

    /**
     * Both scopes share this job, so cancelling it stops pending loads and pending main-thread
     * updates together.
     */
    protected var viewModelJob = Job()

    // The scope determines what thread the coroutine will run on, and gives it a lifecycle
    protected val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    // The scope determines what thread the coroutine will run on, and gives it a lifecycle
    protected val ioScope = CoroutineScope(Dispatchers.IO + viewModelJob)


    var rewardSystemVar = MutableLiveData<RewardSystem2>()

    /**
     * Returns the LiveData at once; the value arrives later, and every call starts a new load.
     */
    fun getRewardSystem2() : LiveData<RewardSystem2> {

        ioScope.launch {
            _getRewardSystem2Suspend()
        }

        return rewardSystemVar
    }

    private suspend fun _getRewardSystem2Suspend() {

        try {

            val rewardSystem2 = rewardSystemRepository.getRewardSystem()

            // LiveData values must be set on the main thread
            uiScope.launch {
                // A null result from the repository is posted as well.
                this@RewardSystemPresenter.rewardSystemVar.value = rewardSystem2
                Timber.d("AnswerVar.value: fsfsfs")
            }
        } catch (e: Exception) {
            // Failures are only logged; the LiveData keeps its previous value.
            Timber.d("Error in getAuthenticateResultxx: " + e.message)
        }
    }

}
