/*
 * Holds one process-wide flag that starts false and stays as last written.
 */
package com.cylarix.cylarix.view4.you

/**
 * Set when an announcement asks for the user profile, so that BottomNavActivity opens on the You
 * tab; the You tab clears it when its host goes away.
 */
object YouScreenHelper {
    var youScreenFromAnnouncement = false
}
