package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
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
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.Message
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.util4.FileHelperV4
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.SpinningProgressBar2
import java.io.File
import java.time.LocalDateTime
import kotlinx.coroutines.launch

@Composable
fun MessageBoardScreen(
    challengeId: String,
    programName: String,
    viewModel: MessageBoardViewModel,
    onSheetClick: () -> Unit,
    programSubTypeEnum: V3Program.TypeEnum
) {
    // The message is built when the user posts, so the timestamp is the device's local time at
    // that moment, with ".0" appended to the formatted string.
    val postMessage = { messageText: String ->

        // build the message
        val time = LocalDateTime.now()
        val timeString = DateUtil2.nonHraStandardDateTimeFormat.format(time)
        val timeStringPlus = "${timeString}.0"
        val message = Message(challengeId,"","", timeStringPlus, "","", messageText, "", "", "",
            true)
        if (viewModel.uiState.isFilePickerResultAttached) {
            // The attachment is read only while the UI state marks it attached; a missing picker
            // result leaves the name empty.
            message.uploadImageName = viewModel.uiState.cameraFilePickerResult?.displayFileName ?: ""
            // A missing result or URI path gives a File with an empty path here.
            val file = File(viewModel.uiState.cameraFilePickerResult?.localCopyUri?.path ?: "")
            // If encoding returns null, an empty string is sent instead of an image.
            message.image = FileHelperV4.base64EncodeOther(file)  ?: ""
        }
        viewModel.postMessage(message)
    }

    // Both ids are passed to the view model unchanged.
    val deleteMessage = { sourceId: String, messageId: String ->
        viewModel.deleteMessage(sourceId, messageId)
    }

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // The column fills the screen so the weighted list takes all height left above the bottom
        // bar.
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // header
            GenericHeader(stringResource(R.string.message_board_title))

            // title
            MessageBoardTitle(programName)

            // loading progress bar
            val messages = viewModel.uiState.messages
            // Null messages means still loading; an empty list means loaded with no posts, so the
            // two are drawn differently.
            if (messages == null) {
                SpinningProgressBar2()

            // empty
            } else if (messages.size == 0) {
                // This Box fills the screen so the composer can be aligned to its bottom edge.
                Box(modifier = Modifier
                    .fillMaxWidth(1f)
                    .fillMaxHeight(1f)) {

                    Row(modifier = Modifier
                        .fillMaxWidth(1f)
                        .padding(top = 50.dp),
                        horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(R.string.message_board_empty),
                            style = TextStyle(
                                color = Color.Black,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = FontFamily.SansSerif
                            )
                        )
                    }

                    // The composer is still shown on an empty board so the first message can be
                    // posted.
                    Surface(modifier = Modifier.align(Alignment.BottomCenter)) {
                        MessageBoardBottom(
                            profileImageUrl = viewModel.uiState.profileImageUrl,
                            postMessage = postMessage,
                            onSheetClick = onSheetClick,
                            cameraFilePickerResult = viewModel.uiState.cameraFilePickerResult,
                            onAttach = { viewModel.removeAttachment() },
                            isFilePickerResultAttached = viewModel.uiState.isFilePickerResultAttached,
                            onRemoveAttachment = { },
                            programSubTypeEnum = programSubTypeEnum
                        )
                    }

                }

            // messages
            } else {
                // remember list state
                val listState = rememberLazyListState()

                // scroll to bottom
                val coroutineScope = rememberCoroutineScope()
                // The lambda ends in Unit so it fits a () -> Unit callback; without it the lambda
                // would return the Job from launch.
                val scrollToBottomOfList = {
                    coroutineScope.launch {
                        // The list is sorted newest first, so index 0 holds the newest message;
                        // scrolling to it brings the latest post into view.
                        listState.animateScrollToItem(0)
                    }
                    Unit
                }

                // list of messages
                Box(modifier = Modifier.weight(1f)) {

                    // sort messages, newest first
                    val sortedMessages = messages.sortedWith(Comparator { message1, message2 ->
                        compareValues(message2.date, message1.date)
                    })

                    // draw the list of messages
                    MessageBoardScreenMessages(
                        messages = sortedMessages,
                        onDelete = deleteMessage,
                        listState = listState,
                        programSubTypeEnum = programSubTypeEnum
                    )
                }

                // bottom
                MessageBoardBottom(
                    profileImageUrl = viewModel.uiState.profileImageUrl,
                    postMessage = postMessage,
                    onSheetClick = onSheetClick,
                    cameraFilePickerResult = viewModel.uiState.cameraFilePickerResult,
                    onAttach = { viewModel.removeAttachment() },
                    isFilePickerResultAttached = viewModel.uiState.isFilePickerResultAttached,
                    onRemoveAttachment = scrollToBottomOfList,
                    programSubTypeEnum = programSubTypeEnum
                )
            }
        }
    }
}
