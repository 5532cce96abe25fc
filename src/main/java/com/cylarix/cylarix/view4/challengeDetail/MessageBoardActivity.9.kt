package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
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
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult

/**
 * Shows the attached file's name with a close icon; tapping the icon only calls removeAttachment,
 * so the caller clears the attachment.
 */
@Composable
fun PhotoAttachedAboveTextField(
    cameraFilePickerResult : CameraFilePickerResult,
    removeAttachment : () -> Unit
){
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Padding precedes background, so the grey strip starts 10dp in from the left edge.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp)
            .height(45.dp)
            .background(colorResource(id = R.color.device_data_missing_background_grey)) ,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            Text(text=cameraFilePickerResult.displayFileName,
                modifier = Modifier.padding(start = 15.dp),
                style = TextStyle(fontSize = 16.sp,
                    fontFamily = FontFamily.SansSerif))
            // The 35dp size is applied first and the 10dp end padding is taken from inside it, so
            // the glyph gets 25dp of width and only that inner area is clickable.
            Icon(imageVector = Icons.Outlined.Close,
                contentDescription = "Close button",
                modifier = Modifier
                    .size(35.dp)
                    .padding(end = 10.dp)
                    .clickable { removeAttachment() },
                tint = colorResource(id = R.color.tracker_button_disabled))
        }
        // Same 10dp start inset as the row, keeping the green line flush under the grey strip.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp),
            thickness = 2.dp,
            color = colorResource(id = R.color.green))


    }
}
