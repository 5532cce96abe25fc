package com.cylarix.cylarix.view4.rewards

/**
 * Forward class written by [announcements] (only the member AnnouncementClickHelper calls; [rewards]
 * completes it): set when an announcement asks for the rewards statement, so that BottomNavActivity
 * opens on the Rewards tab.
 */
object RewardsScreenHelper {
    var rewardsScreenFromAnnouncement = false
}
