package com.cylarix.cylarix.isolation.firebaseCrashalytics

import timber.log.Timber

/**
 * The app's crash-report context: values that a crash report carries along (the last university
 * course opened...). Crash reporting itself (Firebase Crashlytics) is not part of this build, so
 * the values are kept here and logged.
 */
object FirebaseCrashalyticsHelper {

    const val KEY_LAST_UNIVERSITY_COURSE = "last_university_course"

    /** The crash-report keys set so far. */
    val customKeys: MutableMap<String, String> = mutableMapOf()

    fun updateLastUniversityCourse(courseId: String) {
        setCustomKey(KEY_LAST_UNIVERSITY_COURSE, courseId)
    }

    private fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
        Timber.d("Crash report key $key = $value")
    }
}
