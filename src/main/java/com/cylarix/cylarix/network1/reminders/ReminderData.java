/*
 * Pairs a challenge's two reminders and can copy them for later comparison.
 */
package com.cylarix.cylarix.network1.reminders;

/** A challenge's reminders: the push notification and the text message (SMS). */
public class ReminderData {
    public Reminder notificationReminder;
    public Reminder smsReminder;

    public ReminderData() {
    }

    /**
     * A snapshot to compare against later: new Reminder and Days objects holding the same values
     * (the strings themselves are shared), so changing these settings leaves the snapshot as it was.
     */
    public ReminderData shallowCopy() {
        ReminderData copy = new ReminderData();
        // A null reminder stays null in the copy; a non-null one goes through Reminder's copy
        // constructor, which also copies its Days, so later edits of these settings cannot reach
        // the copy.
        copy.notificationReminder = notificationReminder == null ? null : new Reminder(notificationReminder);
        copy.smsReminder = smsReminder == null ? null : new Reminder(smsReminder);
        return copy;
    }
}
