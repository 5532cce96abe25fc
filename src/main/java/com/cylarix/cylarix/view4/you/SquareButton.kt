/*
 * Holds one button's look and action as read-only values. painter and imageVector may each be null
 * or set, as the constructor takes them as given.
 */
package com.cylarix.cylarix.view4.you

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector

/** One square button of the You tab: an image (icon) or a vector icon, a title and what a tap does. */
class SquareButton(icon: Painter?, vector: ImageVector?, title: String, val onClick: () -> Unit) {
    val painter: Painter? = icon
    val imageVector: ImageVector? = vector
    val text: String = title
}
