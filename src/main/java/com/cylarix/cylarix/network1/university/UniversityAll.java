/*
 * Wraps a Data object listing Course and CourseChallenge entries; both lists start empty rather
 * than null when a Data is created.
 */
package com.cylarix.cylarix.network1.university;

import java.util.ArrayList;

/** Every course of the user's university, with the course challenges. */
public class UniversityAll {
    public Data data;

    public UniversityAll() {
    }

    public static class Data {
        public ArrayList<Course> courses = new ArrayList<>();
        public ArrayList<CourseChallenge> challenges = new ArrayList<>();
    }
}
