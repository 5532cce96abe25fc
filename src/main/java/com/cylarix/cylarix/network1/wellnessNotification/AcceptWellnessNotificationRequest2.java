/*
 * Holds one answer in two public mutable fields, which the constructor fills and any holder may
 * still change.
 */
package com.cylarix.cylarix.network1.wellnessNotification;

/** The user's answer to a wellness notice: agreed (accept) or declined. */
public class AcceptWellnessNotificationRequest2 {
    public String notificationId;
    public boolean accept;

    public AcceptWellnessNotificationRequest2(String notificationId, boolean accept) {
        this.notificationId = notificationId;
        this.accept = accept;
    }
}
