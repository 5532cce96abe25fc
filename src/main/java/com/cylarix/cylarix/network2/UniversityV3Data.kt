/*
 * Holds the three University lists under UniversityV3Response's data field.
 */
package com.cylarix.cylarix.network2

data class UniversityV3Data(
    val courses: List<CourseV3>,
    val curricula: List<CurriculumV3>,
    val challenges: List<CourseProgram>
)
