package com.cylarix.cylarix.network2

/** What the app keeps with a log-in answer on its side: the hash of the password it logged in with. */
data class ClientSide(val passwordHash: String)
