/*
 * Request body filled by its constructor; value is a string, so a count goes out as text just like
 * the yes or no answers.
 */
package com.cylarix.cylarix.network1.reminders;

/**
 * The answer given in a reminder notification (a count, or "Yes"/"No"), sent with the reminder's
 * entry token, which tells the server whose entry of which tracker and day it is.
 */
public class ReminderAnswer {
    public String entryToken;
    public String value;

    public ReminderAnswer(String entryToken, String value) {
        this.entryToken = entryToken;
        this.value = value;
    }
}
