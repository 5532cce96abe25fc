package com.cylarix.cylarix.view4.university

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cylarix.cylarix.isolation.firebaseCrashalytics.FirebaseCrashalyticsHelper
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.CourseProgram
import com.cylarix.cylarix.network2.CourseV3
import com.cylarix.cylarix.network2.CourseV3Status
import com.cylarix.cylarix.view1.university.CourseActivity
import timber.log.Timber

// This file holds part of the university screen's top-level code. It handles a click on a
// course: it records the click, builds the extras for the course screen, and opens it.
private fun onCourseClick(
    course: com.cylarix.cylarix.network2.CourseV3,
    coursesList: List<CourseV3>?,
    programs: List<CourseProgram>,
    context: Context,
    currentChallengeName: String?
) {
    try {
        PendoHelper.trackEvent(PendoEvent.University_Course)
        FirebaseCrashalyticsHelper.updateLastUniversityCourse(course.id)
        UniversityHelper.curriculumId = null
        val courseData = Bundle()
        courseData.putString("EXTRA_CURRICULUM_ID", course.curriculumId)
        courseData.putString("EXTRA_COURSE_ID", course.id)

        // Find the next course to pass to CourseActivity
        if (!currentChallengeName.isNullOrEmpty()) {
            // Only the first program whose challenge name matches is used; the lookup is skipped
            // when the challenge name is null or empty.
            val challengeProgram = programs.find { it.challenge.name == currentChallengeName }
            val nextCourse = if (challengeProgram == null) {
                // No matching program - find the next unfinished course in the same curriculum
                coursesList?.firstOrNull { it.curriculumId == course.curriculumId && it.id != course.id && it.courseStatus != CourseV3Status.Completed }
            } else {
                // Challenge program - find the next unfinished course of the program
                coursesList?.firstOrNull {
                    // The "next" course is the first match in coursesList order, not the one after
                    // the clicked course, so an earlier unfinished course can be chosen.
                    challengeProgram.courseIds.contains(it.id) &&
                        it.id != course.id &&
                        it.courseStatus != CourseV3Status.Completed
                }
            }
            // When coursesList is null or nothing matches, the next-course extra is left out
            // entirely.
            nextCourse?.let {
                courseData.putString("EXTRA_NEXT_COURSE_ID", it.id)
            }
        }

        val viewIntent = Intent(context, CourseActivity::class.java)
        viewIntent.putExtras(courseData)
        context.startActivity(viewIntent)
    } catch (ex: Exception) {
        // Any failure, including startActivity, is only logged at debug level, so the click then
        // does nothing visible.
        Timber.d("Click Course Exception: ${ex.message}")
    }
}
