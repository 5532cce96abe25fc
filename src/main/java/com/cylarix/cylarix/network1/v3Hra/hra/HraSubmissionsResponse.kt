/*
 * Every level may be null, so readers walk data, submissions and items with null checks;
 * completedDate may also be null.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

/** Answer of getHraSubmissions: the user's assessments, newest first. */
data class HraSubmissionsResponse(val data: Data?) {
    data class Data(val submissions: Submissions?)
    data class Submissions(val items: List<Item>?)
    data class Item(val userAssessmentProgressId: String, val status: String, val completedDate: String?)
}
