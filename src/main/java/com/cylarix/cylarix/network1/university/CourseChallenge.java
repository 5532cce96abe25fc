/*
 * Holds one course challenge and finds one by name in a list.
 */
package com.cylarix.cylarix.network1.university;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A challenge made of courses: its courses, how many of them the user completed while it ran
 * (completedCourseIds) and how many it asks for.
 */
@Parcel
public class CourseChallenge {
    public String name;
    /**
     * Both lists start empty rather than null, though CourseChallenge$$Parcelable sets them to
     * null when a null list was written.
     */
    public List<String> courseIds = new ArrayList<>();
    public List<String> completedCourseIds = new ArrayList<>();
    public int coursesCompleted;
    public int courseCompletionTarget;

    public CourseChallenge() {
    }

    /** The challenge with this name, or null (also for a null name). */
    public static CourseChallenge getChallenge(String name, ArrayList<CourseChallenge> challenges) {
        // A null name or list returns null at once; an item with a null name never matches, and
        // the first match wins when names repeat.
        if (name == null || challenges == null) {
            return null;
        }
        for (CourseChallenge challenge : challenges) {
            if (name.equals(challenge.name)) {
                return challenge;
            }
        }
        return null;
    }
}
