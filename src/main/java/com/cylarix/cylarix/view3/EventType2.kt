/*
 * Holds one tag, QUICK_TRACK_COUNT, which a receiving host compares against to recognise that
 * event.
 */
package com.cylarix.cylarix.view3

/**
 * Tags the program events that the home screen posts to its host.
 */
enum class EventType2 {
    QUICK_TRACK_COUNT,
}
