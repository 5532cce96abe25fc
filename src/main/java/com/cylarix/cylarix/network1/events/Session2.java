/*
 * One bookable session with its time, place and seats left. It has two statuses, and a difference
 * between them marks an unsent change.
 */
package com.cylarix.cylarix.network1.events;

/**
 * One session of an event. status is what the server holds for the user (Selected when the user
 * is registered); currentStatus is what the user has picked on the sign-up screen, and the session
 * is dirty when the two differ.
 */
public class Session2 {

    public enum SessionStatus { Selected, Available, Full }

    public String sessionIdStartDateTime;
    public String date;
    public String startTime;
    public String endTime;
    public String locationName;
    public int seatsRemaining;
    public SessionStatus status;
    public SessionStatus currentStatus;

    public Session2() {
    }

    public boolean isDirty() {
        // A session never touched on screen has a null currentStatus and is clean. For example,
        // status Available with currentStatus Selected is dirty.
        return currentStatus != null && currentStatus != status;
    }
}
