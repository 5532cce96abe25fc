package com.cylarix.cylarix.view3

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Base of the app's view models. Work runs on ioScope, LiveData is set on uiScope (the main
 * thread). Both scopes share one job, which is cancelled when the view model is cleared.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    private val viewModelJob = SupervisorJob()

    val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    val ioScope = CoroutineScope(Dispatchers.IO + viewModelJob)

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    /** Flips an event's value (null counts as false), so that every call is a new value; main thread only. */
    fun toggle(liveData: MutableLiveData<Boolean?>) {
        liveData.value = liveData.value != true
    }
}
