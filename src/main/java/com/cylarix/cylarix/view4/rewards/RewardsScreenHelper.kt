/*
 * This is a process-wide flag that RewardsScreen clears when its lifecycle owner is destroyed.
 */
package com.cylarix.cylarix.view4.rewards

/** Set when an announcement asks for the reward statement: the main screen then opens on the Rewards tab. */
object RewardsScreenHelper {
    var rewardsScreenFromAnnouncement = false
}
