/*
 * Activity that hosts the coach scheduling flow, setting CoachSchedulingApp as its Compose content
 * when created.
 */
package com.cylarix.cylarix.view4.coachScheduling

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class CoachSchedulingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { CoachSchedulingApp() }
    }
}
