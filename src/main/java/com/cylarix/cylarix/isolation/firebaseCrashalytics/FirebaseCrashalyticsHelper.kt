/*
 * Keeps a map of crash-report keys (user, company, last course) that log-in and course screens
 * update. Each update replaces the previous value for its key and is logged.
 */
package com.cylarix.cylarix.isolation.firebaseCrashalytics

import timber.log.Timber

/**
 * The app's crash-report context: values that a crash report carries along (the last university
 * course opened...). Crash reporting itself (Firebase Crashlytics) is not part of this build, so
 * the values are kept here and logged.
 */
object FirebaseCrashalyticsHelper {

    const val KEY_LAST_UNIVERSITY_COURSE = "last_university_course"
    const val KEY_USER_ID = "user_id"
    const val KEY_ENTITY_ID = "entity_id"

    /** The crash-report keys set so far. */
    val customKeys: MutableMap<String, String> = mutableMapOf()

    fun updateLastUniversityCourse(courseId: String) {
        setCustomKey(KEY_LAST_UNIVERSITY_COURSE, courseId)
    }

    /** After log-in: the user and the company that the crash reports belong to. */
    fun setupFirebaseCrashlytics(userId: String, entityId: String) {
        setCustomKey(KEY_USER_ID, userId)
        setCustomKey(KEY_ENTITY_ID, entityId)
    }

    private fun setCustomKey(key: String, value: String) {
        // Writing the same key again overwrites it, so the map holds only the latest value per
        // key.
        customKeys[key] = value
        Timber.d("Crash report key $key = $value")
    }
}
