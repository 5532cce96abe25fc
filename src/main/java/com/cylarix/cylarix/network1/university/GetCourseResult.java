/*
 * Wraps a single Course in a data field, and its no-argument constructor lets the field be filled
 * in afterwards.
 */
package com.cylarix.cylarix.network1.university;

public class GetCourseResult {
    public Course data;

    public GetCourseResult() {
    }
}
