/*
 * Implemented by search results and chips; userKey may be null.
 */
package com.cylarix.cylarix.network2

/** A user that the participant search offers or a chip shows: the shown name and the user's id. */
interface userSearchItemInterface {
    fun displayValue(): String
    val userKey: String?
}
