/*
 * Runs a user search over state that the subclass owns. Each change reads the current selection,
 * term and results through searchState and writes all three back through setSearchState. Typing
 * stores the term at once and starts a server search on the IO scope. The answer is applied on the
 * main thread only if the term has not changed since, and users already chosen are filtered out of
 * it.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.app.Application
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.userSearchItemInterface
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A view model with a user search (SearchBottomSheet): the typed term is searched on the server,
 * and users found can be chosen (selected) and unchosen. The subclass keeps the search part in its
 * own state (searchState / setSearchState).
 */
abstract class AbstractSearchViewModel(
    application: Application,
    protected val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
) : BaseViewModel(application) {

    protected abstract val searchState: SearchUIState

    protected abstract fun setSearchState(
        selectedUsers: List<userSearchItemInterface>,
        searchTerm: String?,
        searchResults: ArrayList<userSearchItemInterface>?,
    )

    /** Searches the term (a blank one clears the results); users already chosen are left out. */
    fun updateSearchTerm(searchTerm: String) {
        // Old results stay on screen while the new search runs; a blank term clears them and
        // searches nothing.
        setSearchState(searchState.gimmeSelectedUsers(), searchTerm, if (searchTerm.isBlank()) null else searchState.gimmeSearchResults())
        if (searchTerm.isBlank()) return
        ioScope.launch {
            try {
                val found = cylaRixServiceKotlin.searchUsers(searchTerm)
                withContext(Dispatchers.Main) {
                    // An answer for an older term is dropped. For example, typing "an" then "ann"
                    // starts two searches, and if the "an" answer arrives last it is ignored.
                    if (searchState.gimmeSearchTerm() != searchTerm) return@withContext
                    val selected = searchState.gimmeSelectedUsers()
                    val results = found.filter { user -> selected.none { it.userKey == user.userKey } }
                    setSearchState(selected, searchState.gimmeSearchTerm(), ArrayList(results))
                }
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
            }
        }
    }

    fun addSelectedUser(user: userSearchItemInterface) {
        val selected = searchState.gimmeSelectedUsers()
        // Choosing a user twice does nothing, and a newly chosen user also leaves the results
        // list.
        if (selected.any { it.userKey == user.userKey }) return
        val results = searchState.gimmeSearchResults()?.filter { it.userKey != user.userKey }
        setSearchState(selected + user, searchState.gimmeSearchTerm(), results?.let { ArrayList(it) })
    }

    fun removeSelectedUser(user: userSearchItemInterface) {
        // An unchosen user does not return to the results until the next search.
        setSearchState(searchState.gimmeSelectedUsers().filter { it.userKey != user.userKey },
            searchState.gimmeSearchTerm(), searchState.gimmeSearchResults())
    }
}
