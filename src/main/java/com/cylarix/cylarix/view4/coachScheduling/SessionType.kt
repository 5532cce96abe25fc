/*
 * Stores length as minutes, which the coach step sends as the session length.
 */
package com.cylarix.cylarix.view4.coachScheduling

/** A kind of coaching session; length is its duration in minutes, read as minutes. */
class SessionType(
    val id: String,
    val title: String,
    val description: String,
    length: Int,
) {
    val minutes: Int = length
}
