/*
 * Lets one button composable draw either half of the yes/no pair.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

/** Which side of the yes/no pair a button is (only the outer corners are rounded). */
enum class YesNoStyle {
    Left,
    Right
}
