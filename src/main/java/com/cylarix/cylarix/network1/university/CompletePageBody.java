/*
 * Request body with the three ids set by the constructor; the course is named by both courseId and
 * curriculumId, as in CompleteCourseBody.
 */
package com.cylarix.cylarix.network1.university;

/** Moves the user's place in a course to pageId; the pages before it count as completed. */
public class CompletePageBody {
    public String courseId;
    public String curriculumId;
    public String pageId;

    public CompletePageBody(String courseId, String curriculumId, String pageId) {
        this.courseId = courseId;
        this.curriculumId = curriculumId;
        this.pageId = pageId;
    }
}
