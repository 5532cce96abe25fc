/*
 * Holds a course as sent, keeping status as raw text and mapping it to the enum only when
 * courseStatus is read.
 */
package com.cylarix.cylarix.network2

/**
 * A course on the University tab. status is the server's word for the user's state in it
 * ("NotStarted", "InProgress", "Completed"); commitmentText and currentLessonDateRabbitText are the
 * two lines the tile shows (time it takes, where the user is).
 */
data class CourseV3(
    val id: String,
    val title: String,
    val description: String,
    val status: String,
    val curriculumId: String?,
    val commitmentText: String = "",
    val currentLessonDateRabbitText: String = ""
) {
    /**
     * Matches the exact, case-sensitive constant name, so "Archived" or "completed" falls back to
     * NotStarted.
     */
    val courseStatus: CourseV3Status
        get() = CourseV3Status.entries.firstOrNull { it.name == status } ?: CourseV3Status.NotStarted
}
