/*
 * Draws the full-width tappable rows with a chevron. The three public rows all go through
 * ChevronRow: vector icons are first turned into painters with rememberVectorPainter, painters are
 * passed through as they are, and the settings variant adds an inset divider under the row. Every
 * icon is tinted with the brand colour, and the label takes the width between the icon and the
 * chevron.
 */
package com.cylarix.cylarix.view4

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp

/**
 * A full-width row: an icon in the brand colour, a label and a chevron; a tap anywhere on it
 * calls rowClicked.
 */
@Composable
fun GenericRowWithChevron(rowIcon: ImageVector, setText: String, rowClicked: () -> Unit) {
    // rememberVectorPainter keeps one painter for the same vector across recompositions.
    ChevronRow(rowIcon = rememberVectorPainter(rowIcon), label = setText, onClick = rowClicked)
}

/**
 * GenericRowWithChevron for an icon drawn from a drawable (an SVG turned vector drawable).
 */
@Composable
fun GenericRowWithChevronSVG(rowIcon: Painter, setText: String, rowClicked: () -> Unit) {
    ChevronRow(rowIcon = rowIcon, label = setText, onClick = rowClicked)
}

/**
 * A settings row: the same row with a divider under it.
 */
@Composable
fun GenericRowWithChevronForSettingsScreen(icon: ImageVector, label: String, onClick: () -> Unit) {
    Column {
        ChevronRow(rowIcon = rememberVectorPainter(icon), label = label, onClick = onClick)
        // The divider is inset 20dp on each side to line up with the row's own side padding.
        Divider(color = CommonColors.tertiaryGray, modifier = Modifier.padding(horizontal = 20.dp))
    }
}

@Composable
private fun ChevronRow(rowIcon: Painter, label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 20.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tint replaces the drawable's own colours, so a drawable with several colours shows
        // in the brand colour only.
        Icon(painter = rowIcon, contentDescription = null, tint = ComposeBrandHelper.getComposeBrandingColor(), modifier = Modifier.size(24.dp))
        // weight(1f) pushes the chevron to the end edge, however short the label is.
        Text(text = label, style = CommonTextStyles.medium, modifier = Modifier.weight(1f).padding(horizontal = 16.dp))
        // Both icons have no content description, so the label is what accessibility reads for the
        // row.
        Icon(imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null, tint = CommonColors.secondaryGray)
    }
}
