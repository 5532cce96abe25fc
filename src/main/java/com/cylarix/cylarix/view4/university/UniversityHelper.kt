/*
 * Holds one process-wide curriculum filter that stays as last written until someone sets it to
 * null.
 */
package com.cylarix.cylarix.view4.university

/**
 * The curriculum the University tab opens filtered by (set by the HRA result detail before it
 * starts the bottom navigation); cleared when the tab pauses or a course opens.
 */
object UniversityHelper {
    var curriculumId: String? = null
}
