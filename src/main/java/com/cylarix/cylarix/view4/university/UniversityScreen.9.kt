package com.cylarix.cylarix.view4.university

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.ComposeBrandHelper

// A progress row with its progress bar, and the bar itself with a centred percentage label.
@Composable
fun UniversityProgress(progressText: String, progressPercent: Float) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header: progress label and the textual progress value
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.general_progress),
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 15.sp,
                    fontFamily = FontFamily.SansSerif
                )
            )
            // progressText is shown as given; nothing ties it to progressPercent, so the caller
            // must keep the two consistent.
            Text(
                text = progressText,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
        // Full progress bar with a centered percentage label
        UniversityProgressBar(progressPercent)
    }
}

@Composable
fun UniversityProgressBar(progressPercent: Float) {
    val brandingColor = ComposeBrandHelper.getComposeBrandingColor()
    // Only values above 1 are capped to 1, so an overshoot fills the bar and reads as 100%; the
    // same value feeds both the bar and the label.
    val clampedProgress = if (progressPercent > 1f) 1f else progressPercent
    // The fraction becomes a whole percent, and toInt drops the fraction rather than rounding:
    // 0.456 gives "45%", 0.999 gives "99%".
    val percentageText = "${(clampedProgress * 100).toInt()}%"

    // Children of a Box are drawn in order, so the label comes after the indicator to sit on top
    // of it, centred over the 25dp bar.
    Box(
        modifier = Modifier.padding(start = 15.dp, end = 15.dp, bottom = 15.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Progress bar
        LinearProgressIndicator(
            progress = clampedProgress,
            modifier = Modifier
                .fillMaxWidth()
                .height(25.dp),
            color = brandingColor,
            backgroundColor = Color(0xFFD9D9D9)
        )

        // Percentage overlay
        Text(
            text = percentageText,
            modifier = Modifier.align(Alignment.Center),
            style = TextStyle(
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}
