package com.cylarix.cylarix.view4.logging

import java.time.LocalDateTime

/** One logged event: its source, when, what happened and the error text if any. */
data class Event(
    val type: LoggingEventType,
    val dateTime: LocalDateTime,
    val message: String,
    val errorMessage: String?
)
