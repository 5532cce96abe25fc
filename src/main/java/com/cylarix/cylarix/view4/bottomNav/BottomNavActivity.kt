package com.cylarix.cylarix.view4.bottomNav

import androidx.appcompat.app.AppCompatActivity

/**
 * The app's main screen with the bottom navigation. Forward class written by [hra] so that the
 * HRA result detail can return to it; [main] completes the screen.
 */
class BottomNavActivity : AppCompatActivity()
