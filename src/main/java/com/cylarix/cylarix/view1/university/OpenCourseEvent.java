/*
 * Immutable message carrying a course id, whether to move on to the course after it, and a reason
 * string; all three are fixed at construction.
 */
package com.cylarix.cylarix.view1.university;

/**
 * Asks the screen listing the courses to open one (EventBus): the course courseId itself, or,
 * with openNext, the course that follows it. reason says what asked (for the log).
 */
public class OpenCourseEvent {
    public final String courseId;
    public final boolean openNext;
    public final String reason;

    public OpenCourseEvent(String courseId, boolean openNext, String reason) {
        this.courseId = courseId;
        this.openNext = openNext;
        this.reason = reason;
    }
}
