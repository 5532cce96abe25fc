package com.cylarix.cylarix.view4.bottomNav

import androidx.appcompat.app.AppCompatActivity

/**
 * The app's main screen with the bottom navigation, where the app continues after log-in and
 * after the wellness notices. Only its start, so that the screens that open it run; [main] writes
 * the screen itself.
 */
class BottomNavActivity : AppCompatActivity()
