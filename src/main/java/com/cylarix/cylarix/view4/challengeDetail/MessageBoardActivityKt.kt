package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper

/**
 * Draws the photo attachment row with its dashed border and tap handling.
 */
@Composable
fun PhotoAddAttachment(onAttachmentClicked: () -> Unit) {
    // Width and dash lengths are in pixels, not dp: 10px dashes with 10px gaps, starting at phase
    // 0.
    val stroke = Stroke(
        width = 2f,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
    )
    // Padding comes before clickable, so the 30.dp side margins don't respond to taps. The 70.dp
    // Canvas sets the Box height, and the Row is centred within it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 30.dp, end = 30.dp)
            .clickable {
                // The event is sent before the callback runs, so it is recorded even if the
                // callback navigates away.
                PendoHelper.trackEvent(PendoEvent.Attachment_Selection_BottomSheet_Message_Board_YesNoChallenge)
                onAttachmentClicked.invoke()
            },
        contentAlignment = Alignment.Center
    ) {
        // Declared before the Canvas, so the border is painted over this row.
        Row(
            Modifier
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.svg_plus_grey),
                contentDescription = "image",
                modifier = Modifier.padding(2.dp)
            )
            Text(
                text = stringResource(R.string.self_report_attachment),
                fontSize = 16.sp,
            )
        }
        // Dashed border drawn over the whole attachment area
        Canvas(modifier = Modifier
            .fillMaxWidth()
            .height(70.dp), onDraw = {
            drawRoundRect(
                color = Color.Black, style = stroke
            )
        })
    }
}
