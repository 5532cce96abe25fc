package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.view4.ComposeBrandHelper

/**
 * Attach button whose tap does something only while isFileAttached is true. Gray marks the
 * inactive state, otherwise the brand color is used.
 */
@Composable
fun PhotoAttachButton(isFileAttached: Boolean, onSheetClick: () -> Unit, onFileAttached: () -> Unit) {

    // With 40 dp above and 20 dp below the 45 dp button, the row is 105 dp tall.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 40.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The whole 200x45 dp surface is the touch target. It stays clickable while gray, but such
        // taps do nothing.
        Surface(
            modifier = Modifier
                .width(200.dp)
                .height(45.dp)
                .clickable {
                    // Only reacts once a file has been attached
                    if (isFileAttached) {
                        // The event is logged only for taps on an active button, so a tap on the
                        // gray button records nothing.
                        PendoHelper.trackEvent(PendoEvent.Attach_Button_BottomSheet_Message_Board_YesNoChallenge)
                        // onFileAttached always runs before onSheetClick, so any state it sets is
                        // already in place when the sheet callback runs.
                        onFileAttached()
                        onSheetClick()
                    }
                },
            shape = RoundedCornerShape(5.dp),
            color = if (isFileAttached) ComposeBrandHelper.composeBrandingColor else Color.Gray
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        modifier = Modifier.size(30.dp),
                        imageVector = Icons.Outlined.AttachFile,
                        tint = ComposeBrandHelper.getMessageBoardReplyDialogItemIconColor(),
                        contentDescription = "Photo or video reply attachment icon"
                    )

                    Text(
                        modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                        text = "Attach Photos or Videos",
                        style = TextStyle(
                            fontSize = 12.sp,
                            color = ComposeBrandHelper.getMessageBoardReplyDialogItemTextColor(),
                            fontFamily = FontFamily.SansSerif,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}

@Composable
fun MessageBoardTitle(programName:String) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This 20 dp plus the row's 10 dp top padding puts 30 dp above the icon and title.
        Spacer(modifier = Modifier.height(20.dp))

        // fillMaxWidth here widens the wrap-content Column to full width, so the Divider below
        // also spans the full width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 35.dp, top = 10.dp, end = 35.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Outlined.Forum,
                contentDescription = "Message board challenge icon",
                modifier = Modifier.size(30.dp),
                tint = ComposeBrandHelper.composeBrandingColor
            )
            // programName is shown as given, with 20 dp between it and the icon.
            Text(
                text = programName,
                modifier = Modifier.padding(start = 20.dp),
                style = TextStyle(fontSize = 14.sp, fontFamily = FontFamily.SansSerif)
            )
        }

        Spacer(modifier = Modifier.height(20.dp))

        Divider(
            modifier = Modifier.padding(),
            color = colorResource(id = R.color.coaching_divider_color),
            thickness = 1.dp
        )
    }
}
