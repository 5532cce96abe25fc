package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.cylarix.cylarix.network1.v3Challenges.V3Program

@Preview(showBackground = true)
@Composable
fun MessageBoardBottomPreview() {
    // Previews a user not yet in the program, with an empty message box and no modal handler.
    MessageBoardBottom(
        messageBoardText = "",
        setMessageBoardText = {},
        sendMessage = {},
        setShowModal = null,
        signInForProgram = {},
        userIsInProgram = false,
        setPrompt = {},
        challengeType = V3Program.TypeEnum.Challenge_YesNo
    )
}

@Preview(showBackground = true)
@Composable
fun AddAttachmentPreview() {
    // Arguments are positional, so they must follow AddPhotoModal's parameter order.
    AddPhotoModal(
        null,
        {},
        false,
        {},
        {},
        {},
        {}
    )
}
