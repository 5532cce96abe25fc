/*
 * Loads the University data on a background coroutine and publishes it as Compose state on the UI
 * scope. getUniversity marks the state initialized before loading so the screen stops asking.
 * refreshData loads without touching what is shown, and clearData resets to the uninitialized
 * state so the screen starts over.
 */
package com.cylarix.cylarix.view4.university

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.UniversityV3Response
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import kotlinx.coroutines.launch

/** initialized: a load has started; universityV3Response: the last loaded data. */
data class UniversityUIState(
    val initialized: Boolean = false,
    val universityV3Response: UniversityV3Response? = null
)

/** The University tab's data (courses, curricula, course challenges) from the server. */
class UniversityViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl
) : BaseViewModel(application) {

    var uiState: UniversityUIState by mutableStateOf(UniversityUIState())

    /** Starts the first load; the screen calls it until uiState is initialized. */
    fun getUniversity() {
        uiState = uiState.copy(initialized = true)
        load()
    }

    /** Loads again, keeping the shown data until the new data arrives (pull to refresh). */
    fun refreshData() {
        load()
    }

    /** Drops the data, so the screen shows its spinner and loads again. */
    fun clearData() {
        UniversityRefreshHelper.universityRefreshed()
        uiState = UniversityUIState()
    }

    private fun load() {
        ioScope.launch {
            try {
                // The shared flag is lowered when a load starts, so a change flagged while the
                // request is in flight stays flagged for the next check.
                UniversityRefreshHelper.universityRefreshed()
                val response = cylaRixServiceKotlin.getUniversityV3()
                uiScope.launch {
                    uiState = uiState.copy(initialized = true, universityV3Response = response)
                }
            } catch (e: Exception) {
                // A failed load leaves uiState as it was; after getUniversity, that means
                // initialized with no data.
                ViewModelErrorHelper.handleError(e)
            }
        }
    }
}
