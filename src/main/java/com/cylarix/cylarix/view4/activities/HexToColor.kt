/*
 * Turns colour text from the server into a Compose colour, and never throws on bad text.
 */
package com.cylarix.cylarix.view4.activities

import androidx.compose.ui.graphics.Color

/**
 * A colour from the server's hex text ("#RRGGBB" or "#AARRGGBB", the "#" optional); text that is
 * not a colour gives white.
 */
fun hexToColor(hex: String): Color =
    try {
        // parseColor needs the leading '#', so "FF0000" is parsed as "#FF0000".
        Color(android.graphics.Color.parseColor(if (hex.startsWith("#")) hex else "#$hex"))
    } catch (ex: IllegalArgumentException) {
        Color.White
    }
