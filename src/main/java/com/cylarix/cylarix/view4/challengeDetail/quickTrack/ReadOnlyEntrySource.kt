/*
 * User shows no icon; Unknown and Device both show the devices icon.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

/** Where an entry the user cannot change came from (getSource), shown by its icon. */
enum class ReadOnlyEntrySource {
    Unknown,
    Upload,
    Device,
    User,
    Coach
}
