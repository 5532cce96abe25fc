/*
 * Names which of the two step buttons was pressed.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

/** The count section's plus and minus buttons. */
enum class IncDec {
    Increment,
    Decrement
}
