/*
 * Each log row shows the entry's enum name, so renaming an entry changes what the log screen
 * displays.
 */
package com.cylarix.cylarix.view4.logging

/** Where a logged event came from. */
enum class LoggingEventType {
    Info,
    Error,
    UI,
    Belnovel_Helper,
    Belnovel_AggregatorListener,
    Belnovel_Logger,
    Belnovel_SessionListener
}
