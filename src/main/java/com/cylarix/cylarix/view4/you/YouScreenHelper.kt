package com.cylarix.cylarix.view4.you

/**
 * Forward class written by [announcements] (only the member AnnouncementClickHelper calls; [you]
 * completes it): set when an announcement asks for the user profile, so that BottomNavActivity
 * opens on the You tab.
 */
object YouScreenHelper {
    var youScreenFromAnnouncement = false
}
