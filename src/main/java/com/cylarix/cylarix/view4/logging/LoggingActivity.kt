/*
 * Shows a one-time snapshot of LoggingHelper's events as a scrolling list, with the count in the
 * header. Events logged after the activity is created do not appear until it is recreated.
 */
package com.cylarix.cylarix.view4.logging

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylarix.cylarix.view4.GenericHeader
import java.time.format.DateTimeFormatter

/** God mode's "Secret Logs": every event LoggingHelper holds, newest first. */
class LoggingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getEvents returns a copy, so reversing it as a view puts the newest event first without
        // touching the shared log.
        val events = LoggingHelper.getEvents().asReversed()
        setContent {
            Column(Modifier.fillMaxSize()) {
                GenericHeader(text = "Logs (${events.size})")
                LazyColumn(Modifier.fillMaxSize()) {
                    items(events) { LoggingRow(it) }
                }
            }
        }
    }
}

/**
 * Uses 24-hour time with milliseconds, for example 09:05:03.250; the date is left out.
 */
private val timeFormat = DateTimeFormatter.ofPattern("HH:mm:ss.SSS")

@Composable
private fun LoggingRow(event: Event) {
    Column(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
        Text("${event.dateTime.format(timeFormat)}  ${event.type}", fontSize = 11.sp, color = Color.Gray)
        // Only Error events get red message text; every other type is shown in black.
        Text(event.message, fontSize = 14.sp, color = if (event.type == LoggingEventType.Error) Color(0xFFC62828) else Color.Black)
        // This line is skipped when the error text is null or empty, so rows without an error stay
        // at two lines.
        if (!event.errorMessage.isNullOrEmpty()) Text(event.errorMessage, fontSize = 12.sp, color = Color.DarkGray)
    }
    Divider()
}
