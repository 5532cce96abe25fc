/*
 * Plain reminder settings, with a copy constructor for snapshots.
 */
package com.cylarix.cylarix.network1.reminders;

/**
 * One kind of reminder of a challenge (push or text): on or off, the time of day ("HH:mm"), the
 * weekdays, and for fitness challenges the unit and the intensity option value to propose.
 */
public class Reminder {
    public String time;
    public String relatedUnit;
    public String defaultIntensity;
    public boolean isEnabled;
    public Days days;

    public Reminder() {
    }

    /**
     * Copies the fields and builds a new Days for a non-null days, so the copy's weekday flags
     * change on their own; a null days stays null.
     */
    Reminder(Reminder other) {
        time = other.time;
        relatedUnit = other.relatedUnit;
        defaultIntensity = other.defaultIntensity;
        isEnabled = other.isEnabled;
        days = other.days == null ? null : new Days(other.days);
    }
}
