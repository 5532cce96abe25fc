/*
 * A time range within a day, holding its sessions in a list that is empty until filled.
 */
package com.cylarix.cylarix.network1.events;

import java.util.ArrayList;

/** A start and end time of day and the sessions that run then. */
public class TimeSlot {
    public String startTime;
    public String endTime;
    public ArrayList<Session2> sessions = new ArrayList<>();

    public TimeSlot() {
    }
}
