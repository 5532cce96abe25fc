package com.cylarix.cylarix.view4.university

/** The curriculum the University tab opens filtered to, set by the screens that lead there. */
object UniversityHelper {
    var curriculumId: String? = null
}
