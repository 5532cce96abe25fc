package com.cylarix.cylarix.network2

/** A new team of a group challenge, named by the user who creates it. */
data class CreateGroupBody(val name: String)
