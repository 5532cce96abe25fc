package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** The user's program-completion levels of a plan year, with the points earned in it. */
data class UserProgramCompletionResponse(
    val Points: Float,
    val Levels: ArrayList<ProgramCompletionLevel>,
    @SerializedName("IsProgramCompletionPublished") val isProgramCompletionPublished: Boolean
)
