/*
 * Lets a single search implementation read the chosen users, the typed term and the results from
 * any screen's state object.
 */
package com.cylarix.cylarix.view4.challengeDetail

import com.cylarix.cylarix.network2.userSearchItemInterface

/** The user search part of a screen's state: the chosen users, the typed term and the users found. */
interface SearchUIState {
    fun gimmeSelectedUsers(): List<userSearchItemInterface>
    fun gimmeSearchTerm(): String?
    fun gimmeSearchResults(): ArrayList<userSearchItemInterface>?
}
