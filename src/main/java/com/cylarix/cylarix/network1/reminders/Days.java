/*
 * Seven weekday flags, all false after the public constructor.
 */
package com.cylarix.cylarix.network1.reminders;

/** The weekdays a reminder is sent on. */
public class Days {
    public boolean sunday;
    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;

    public Days() {
    }

    /**
     * Package-private copy used by Reminder's copy constructor; each flag is copied, so changing
     * the copy leaves the original as it was.
     */
    Days(Days other) {
        sunday = other.sunday;
        monday = other.monday;
        tuesday = other.tuesday;
        wednesday = other.wednesday;
        thursday = other.thursday;
        friday = other.friday;
        saturday = other.saturday;
    }
}
