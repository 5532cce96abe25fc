/*
 * Defines six text styles of rising size: 12, 14, 16, 18, 20 and 24 sp. All use the system
 * sans-serif font and CommonColors.textColor. The three largest are semibold or bold.
 */
package com.cylarix.cylarix.view4

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The text sizes of the Compose screens, smallest to largest.
 */
object CommonTextStyles {
    val small = TextStyle(fontSize = 12.sp, fontFamily = FontFamily.SansSerif, color = CommonColors.textColor)
    val smallerMedium = TextStyle(fontSize = 14.sp, fontFamily = FontFamily.SansSerif, color = CommonColors.textColor)
    /**
     * The buttons copy this style and clear its colour so the button's content colour applies.
     */
    val medium = TextStyle(fontSize = 16.sp, fontFamily = FontFamily.SansSerif, color = CommonColors.textColor)
    /**
     * Dialog titles use this style, and dialog messages use smallerMedium.
     */
    val large = TextStyle(fontSize = 18.sp, fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.SemiBold, color = CommonColors.textColor)
    val header2 = TextStyle(fontSize = 20.sp, fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.SemiBold, color = CommonColors.textColor)
    val header1 = TextStyle(fontSize = 24.sp, fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Bold, color = CommonColors.textColor)
}
