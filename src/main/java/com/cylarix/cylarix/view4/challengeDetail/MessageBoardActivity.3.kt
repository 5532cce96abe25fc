package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult

/*
 * Part of the message board screen: the composable that shows an attached
 * photo with its file name, a close button and a divider below it.
 */
@Composable
fun PhotoAdded(
    cameraFilePickerResult: CameraFilePickerResult,
    removeAttachment: () -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding comes before background, so the grey fill starts 30dp in from each edge rather
        // than spanning the full width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(75.dp)
                .padding(horizontal = 30.dp)
                .background(colorResource(R.color.device_data_missing_background_grey)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image has no explicit size; the fixed 75dp row minus 10dp top and bottom padding
            // caps its height at 55dp.
            AsyncImage(
                model = cameraFilePickerResult.localCopyUri,
                contentDescription = "Attached Image",
                modifier = Modifier.padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
            )
            Text(
                text = cameraFilePickerResult.displayFileName,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = FontFamily.SansSerif,
                )
            )
            // Clickable is applied after the end padding, so only the inner 25dp of the 35dp box
            // responds to taps.
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Close button",
                modifier = Modifier
                    .size(35.dp)
                    .padding(end = 10.dp)
                    .clickable(onClick = removeAttachment),
                tint = colorResource(R.color.tracker_button_disabled)
            )
        }
        // The 30dp horizontal padding matches the row's, keeping the divider aligned with the grey
        // background above.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
            color = colorResource(R.color.green),
            thickness = 2.dp
        )
    }
}
