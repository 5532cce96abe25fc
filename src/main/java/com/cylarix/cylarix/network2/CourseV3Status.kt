/*
 * The constant names must equal the status strings that CourseV3 maps by name.
 */
package com.cylarix.cylarix.network2

enum class CourseV3Status {
    NotStarted,
    InProgress,
    Completed
}
