package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.Message
import com.cylarix.cylarix.view4.ComposeBrandHelper

/**
 * Bottom bar of the message board, with an attach icon that opens the picker sheet and a Send
 * button. The caller owns the input text and attachment state, and this only reads them and
 * reports back through the callbacks.
 */
@Composable
fun MessageBoardBottomButtons(
    postMessage: (String) -> Unit,
    inputText : String,
    onSheetClick:()->Unit,
    isFilePickerResultAttached: Boolean ,
    updateMissionText: (String) -> Unit,
    scrollToBottomOfList:()->Unit,
    programSubTypeEnum: V3Program.TypeEnum
){
    // Padding order is start, top, end, bottom: 0 at the start, 35 at the end and 20 above and
    // below, with the content pushed to the end.
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(0.dp, 20.dp, 35.dp, 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End
    ) {
        Icon(Icons.Outlined.AttachFile, contentDescription = "Attach File Icon",
            modifier = Modifier.size(35.dp).clickable(onClick = {
                when (programSubTypeEnum) {
                    // Tracking is per challenge type. Other types record nothing, but the sheet
                    // still opens.
                    V3Program.TypeEnum.Challenge_YesNo -> {
                        PendoHelper.trackEvent(PendoEvent.Attachment_Button_Message_Board_YesNoChallenge)
                    }
                    V3Program.TypeEnum.Challenge_SelfReport -> {
                        PendoHelper.trackEvent(PendoEvent.Attachment_Button_Message_Board_SelfReportChallenge)
                    }
                    V3Program.TypeEnum.Challenge_Fitness -> {
                        PendoHelper.trackEvent(PendoEvent.Attachment_Button_Message_Board_FitnessChallenge)
                    }
                    V3Program.TypeEnum.Challenge_Count -> {
                        PendoHelper.trackEvent(PendoEvent.Attachment_Button_Message_Board_CountChallenge)
                    }
                    else -> {}
                }
                onSheetClick()
            }
            ),
            tint = colorResource(id = R.color.accept_reject_blue)
        )
        Spacer(modifier = Modifier.width(20.dp))
        Surface(modifier = Modifier
            .width(80.dp)
            .height(35.dp)
            .clickable(onClick = {
                if (inputText.isNotEmpty() || isFilePickerResultAttached) {
                    // Only the four challenge types below record a send event. Any other type
                    // still posts, with no tracking.
                    when (programSubTypeEnum) {
                        V3Program.TypeEnum.Challenge_YesNo -> {
                            PendoHelper.trackEvent(PendoEvent.Send_Button_Message_Board_YesNoChallenge)
                        }
                        V3Program.TypeEnum.Challenge_SelfReport -> {
                            PendoHelper.trackEvent(PendoEvent.Send_Button_Message_Board_SelfReportChallenge)
                        }
                        V3Program.TypeEnum.Challenge_Fitness -> {
                            PendoHelper.trackEvent(PendoEvent.Send_Button_Message_Board_FitnessChallenge)
                        }
                        V3Program.TypeEnum.Challenge_Count -> {
                            PendoHelper.trackEvent(PendoEvent.Send_Button_Message_Board_CountChallenge)
                        }
                        else -> {}
                    }
                    // inputText is the value captured when this lambda was built, so clearing the
                    // field first does not empty the text handed to postMessage on the next line.
                    updateMissionText("")
                    postMessage(inputText)
                    scrollToBottomOfList()
                }
            }),
            shape = RoundedCornerShape(5.dp),
            color = if(inputText.isNotEmpty() || isFilePickerResultAttached)
            { ComposeBrandHelper.getComposeBrandingColor() }
            else
            { Color.Gray}

        ) {
            Row (horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically){
                Text(
                    text = "Send",
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    fontSize = 14.sp,
                )
            }
        }
    }
}

@Preview (showBackground = true)
@Composable
fun MessageBoardTitlePreview(){
    MessageBoardTitle("Deep Fried Challenge")
}

@Composable
fun MessageBoardScreenPreview(){
    // A no-op callback that satisfies MessageBoardMessage's two-String parameter.
    val test: (String, String) -> Unit = { _, _ -> }
    MessageBoardMessage(
        message =
        Message(
            "",
            "",
            "",
            "2023-08-21T14:16:09.868",
            "Platypus",
            "",
            "Hello. Test message.",
            "",
            "",
            "",
            true
        ),
        test,
        V3Program.TypeEnum.Challenge_YesNo
    )
}
