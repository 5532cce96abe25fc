/*
 * One day's date string and its time slots, which start as an empty list.
 */
package com.cylarix.cylarix.network1.events;

import java.util.ArrayList;

/** One day of an event (date yyyy-MM-dd) with its time slots. */
public class Day {
    public String date;
    public ArrayList<TimeSlot> timeSlots = new ArrayList<>();

    public Day() {
    }
}
