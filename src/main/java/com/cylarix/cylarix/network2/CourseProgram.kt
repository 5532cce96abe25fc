package com.cylarix.cylarix.network2

/**
 * A challenge made of courses: its courses, how many of them the user completed while it ran and
 * how many it asks for.
 */
data class CourseProgram(
    val challenge: CourseProgramChallenge,
    val courseIds: List<String>,
    val coursesCompleted: Int,
    val courseCompletionTarget: Int
)
