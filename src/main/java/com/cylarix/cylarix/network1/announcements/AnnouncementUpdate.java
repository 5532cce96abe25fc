/*
 * Request body holding just the id passed to its constructor.
 */
package com.cylarix.cylarix.network1.announcements;

/** Archives one announcement for the signed-in user (PUT api/v3/announcements). */
public class AnnouncementUpdate {
    public String announcementId;

    public AnnouncementUpdate(String announcementId) {
        this.announcementId = announcementId;
    }
}
