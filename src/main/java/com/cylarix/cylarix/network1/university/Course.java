/*
 * Keeps a course's page list with the user's place in it and turns that place into each page's
 * completed flag. Set the fields first, then call initPages; currentPageIndex and isComplete only
 * read.
 */
package com.cylarix.cylarix.network1.university;

import java.util.ArrayList;

/**
 * A course as the legacy catalogue and the course screen see it. Courses sort by curriculum name,
 * then by title. CurrentPageId is the page the user reached (empty when not started); the pages
 * before it are completed, and every page is once the course is completed.
 */
public class Course implements Comparable<Course> {
    public String courseId;
    public String curriculumId;
    public String curriculumName;
    public String courseTitle;
    public String courseImage;
    public String CurrentPageId;
    public boolean completed;
    public ArrayList<Page> pages;

    public Course() {
    }

    /** Marks the pages before the current page (all of them for a completed course) as completed. */
    public void initPages() {
        // A null list becomes empty, so the loop below and later lookups have a list.
        if (pages == null) {
            pages = new ArrayList<>();
        }
        // Example: five pages with CurrentPageId matching the third page give current 2, marking
        // pages 0 and 1; a completed course marks all five.
        int current = completed ? pages.size() : currentPageIndex();
        for (int i = 0; i < current; i++) {
            pages.get(i).completed = true;
        }
    }

    /** Index of CurrentPageId in pages; 0 when the course has not started or the id is unknown. */
    public int currentPageIndex() {
        if (CurrentPageId != null && pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                if (CurrentPageId.equals(pages.get(i).id)) {
                    return i;
                }
            }
        }
        // An unknown or null id also gives 0, so initPages then marks no page.
        return 0;
    }

    public int getPageIndex(Page page) {
        // Needs pages set, as initPages ensures; compares with Page's equals and returns -1 for a
        // page not in the list.
        return pages.indexOf(page);
    }

    /**
     * Without a challenge: whether the user completed the course. Under a challenge: whether it
     * counts for that challenge (completed while the challenge ran).
     */
    public boolean isComplete(CourseChallenge challenge) {
        if (challenge == null) {
            return completed;
        }
        return challenge.completedCourseIds != null && challenge.completedCourseIds.contains(courseId);
    }

    @Override
    public int compareTo(Course other) {
        // String.valueOf turns a null name into the text "null", which sorts as that word instead
        // of throwing.
        int byCurriculum = String.valueOf(curriculumName).compareToIgnoreCase(String.valueOf(other.curriculumName));
        if (byCurriculum != 0) {
            return byCurriculum;
        }
        return String.valueOf(courseTitle).compareToIgnoreCase(String.valueOf(other.courseTitle));
    }
}
