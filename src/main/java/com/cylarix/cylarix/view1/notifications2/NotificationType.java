/*
 * A plain enum of the kinds of notification. Reordering the constants changes their ordinal
 * values.
 */
package com.cylarix.cylarix.view1.notifications2;

/** What a GenericNotification shows (GenericNotification.getType maps the wire string). */
public enum NotificationType {
    WellnessNew,
    WellnessOld,
    Eula,
    Privacy,
    Unexpected
}
