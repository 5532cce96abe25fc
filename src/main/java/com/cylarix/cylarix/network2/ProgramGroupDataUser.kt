package com.cylarix.cylarix.network2

/** A member of a team, as ProgramGroupData lists them. */
data class ProgramGroupDataUser(
    val firstName: String,
    val lastName: String,
)
