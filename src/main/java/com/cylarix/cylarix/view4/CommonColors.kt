/*
 * Holds the fixed colours of the Compose kit as fully opaque ARGB literals. textColor is the
 * default colour of every style in CommonTextStyles, and tertiaryGray draws the dividers and the
 * disabled outline border.
 */
package com.cylarix.cylarix.view4

import androidx.compose.ui.graphics.Color

/**
 * The fixed colours of the Compose screens. The brand colour is not one of them: it comes from
 * ComposeBrandHelper.
 */
object CommonColors {
    val primaryBlue = Color(0xFF2199E8)
    val primaryGray = Color(0xFF4A4A4A)
    val secondaryGray = Color(0xFF8A8A8A)
    val tertiaryGray = Color(0xFFD6D6D6)
    val textColor = Color(0xFF222222)
    val cancelRed = Color(0xFFB10C0C)
}
