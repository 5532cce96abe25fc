package com.cylarix.cylarix.view4.coachScheduling

/** A coach; id "-1" stands for "any available coach". photoURL may be empty. */
data class CoachData(
    val id: String,
    val photoURL: String,
    val name: String,
)
