/*
 * Request body naming one course by course and curriculum id, both set by the constructor.
 */
package com.cylarix.cylarix.network1.university;

public class CompleteCourseBody {
    public String courseId;
    public String curriculumId;

    public CompleteCourseBody(String courseId, String curriculumId) {
        this.courseId = courseId;
        this.curriculumId = curriculumId;
    }
}
