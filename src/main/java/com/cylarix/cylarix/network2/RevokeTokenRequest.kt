package com.cylarix.cylarix.network2

/** Ends a session on the server (the token is cleared on the phone right after the request is made). */
data class RevokeTokenRequest(val token: String)
