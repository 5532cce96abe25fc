/*
 * Writes every event to Timber and keeps it in a bounded queue that is guarded by a lock on the
 * queue itself.
 */
package com.cylarix.cylarix.view4.logging

import timber.log.Timber

/**
 * The app's in-memory log, read by LoggingActivity (the god-mode "Secret Logs" screen): the last
 * MAX_EVENTS events, from any thread, oldest first.
 */
object LoggingHelper {
    private const val MAX_EVENTS = 1000
    private val events = ArrayDeque<Event>()

    fun addEvent(event: Event) {
        Timber.d("%s %s %s", event.type, event.message, event.errorMessage.orEmpty())
        synchronized(events) {
            // When the queue is full, the oldest event is dropped before the new one is added;
            // with 1000 stored, the 1001st pushes out the first.
            if (events.size == MAX_EVENTS) events.removeFirst()
            events.addLast(event)
        }
    }

    /**
     * Copies the queue under the lock, so callers can iterate the result while other threads keep
     * adding events.
     */
    fun getEvents(): List<Event> = synchronized(events) { events.toList() }

    fun clear() = synchronized(events) { events.clear() }
}
