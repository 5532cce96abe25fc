package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.Message
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.you.ProfileImage
import java.time.format.DateTimeFormatter

/**
 * Renders one message-board row: author, text, optional image, optional delete link and the time
 * of day. Deleting always goes through a confirmation dialog, and the row passes the message's
 * sourceId and messageId to deleteMessage.
 */
@Composable
fun MessageBoardMessage(message: Message, deleteMessage: (sourceId: String, messageId: String) -> Unit, programSubTypeEnum: V3Program.TypeEnum) {
    // Alert Dialog State
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Set when the inline image is tapped. It opens the same image in a larger attachment dialog.
    val showMessageAttachmentDialog = remember { mutableStateOf(false) }
    val cancelText = stringResource(R.string.general_cancel)
    val cancelColor = CommonColors.secondaryGray_0d7_KjU
    // Cancel only closes the dialog; nothing is deleted.
    val cancelButton = CommonDialogButton(cancelText, cancelColor, { showDeleteDialog.value = false }, null)
    val confirmText = stringResource(R.string.general_confirm)
    // Red confirm button, marking the delete as destructive.
    val confirmColor = Color(0xFFB10C0C)

    // Alert Dialog Content
    val deleteMessageHeading = stringResource(R.string.message_board_delete_confirmation)
    val confirmButton = CommonDialogButton(
        confirmText,
        confirmColor,
        {
            // The delete callback runs first, then the dialog is hidden. The caller decides
            // whether the row actually goes away.
            deleteMessage(message.sourceId, message.messageId)
            showDeleteDialog.value = false
        },
        null
    )

    if (showDeleteDialog.value) {
        CommonDialog(deleteMessageHeading, null, cancelButton, confirmButton, null, null)
    }

    // Attachment Dialog State
    if (showMessageAttachmentDialog.value) {
        // Built from the same host prefix as the inline image, so the two URLs must change
        // together.
        var uri : String = "https://media.example/" + message.image
        AttachmentDialog(
            uri,
            onDismiss = {
                showMessageAttachmentDialog.value = false
            })
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 35.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the message column all the width the timestamp doesn't need, keeping
        // the time pinned to the end.
        Box(Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                ProfileImage(message.profileImage, 30.dp, false)
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        message.name,
                        modifier = Modifier.padding(bottom = 5.dp),
                        style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.SansSerif)
                    )
                    // Skipped when empty, so image-only messages leave no blank text line.
                    if (message.text.isNotEmpty()) {
                        Text(message.text, style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily.SansSerif))
                    }
                    // An empty image name means no attachment, so there is no image and no way to
                    // open the dialog.
                    if (message.image.isNotEmpty()) {
                        val mediaHost = "https://media.example/"
                        val imageUrl = mediaHost + message.image
                        // The size is capped at 200dp each way. Because clickable comes after
                        // padding, the padding isn't part of the tap area.
                        AsyncImage(
                            model = imageUrl,
                            contentDescription = "Message image",
                            modifier = Modifier
                                .sizeIn(maxWidth = 200.dp, maxHeight = 200.dp)
                                .padding(top = 10.dp, bottom = 10.dp)
                                .clickable {
                                    showMessageAttachmentDialog.value = true
                                }
                        )
                    }
                    if (message.allowDelete) {
                        Text(
                            stringResource(R.string.delete_message),
                            modifier = Modifier
                                .padding(top = 10.dp)
                                .clickable {
                                    // The event fires when Delete is tapped, before confirming, so
                                    // cancelled deletes are counted too. Other program types send
                                    // no event.
                                    when (programSubTypeEnum) {
                                        V3Program.TypeEnum.Challenge_YesNo -> {
                                            PendoHelper.trackEvent(PendoEvent.Delete_Comment_Message_Board_YesNoChallenge)
                                        }

                                        V3Program.TypeEnum.Challenge_SelfReport -> {
                                            PendoHelper.trackEvent(PendoEvent.Delete_Comment_Message_Board_SelfReportChallenge)
                                        }

                                        V3Program.TypeEnum.Challenge_Fitness -> {
                                            PendoHelper.trackEvent(PendoEvent.Delete_Comment_Message_Board_FitnessChallenge)
                                        }

                                        V3Program.TypeEnum.Challenge_Count -> {
                                            PendoHelper.trackEvent(PendoEvent.Delete_Comment_Message_Board_CountChallenge)
                                        }

                                        else -> {}
                                    }

                                    showDeleteDialog.value = true
                                },
                            style = TextStyle(
                                color = colorResource(R.color.accept_reject_blue),
                                fontSize = 12.sp,
                                fontFamily = FontFamily.SansSerif
                            )
                        )
                    }
                }
            }
        }
        Box {
            // Shows only the time, e.g. "2:05 PM", with no date.
            val formatter = DateTimeFormatter.ofPattern("h:mm a")
            val timeOfDay = message.date.format(formatter)
            Text(
                timeOfDay,
                modifier = Modifier.align(Alignment.TopEnd),
                style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily.SansSerif)
            )
        }
    }
}
