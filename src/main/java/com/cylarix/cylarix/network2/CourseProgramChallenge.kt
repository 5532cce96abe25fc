package com.cylarix.cylarix.network2

/** The challenge (program) a CourseProgram belongs to. */
data class CourseProgramChallenge(
    val id: String,
    val name: String
)
