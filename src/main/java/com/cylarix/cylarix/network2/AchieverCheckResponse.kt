package com.cylarix.cylarix.network2

/** Whether the user has an Achievers account (orders of type Achievers go there). */
data class AchieverCheckResponse(val userExists: Boolean)
