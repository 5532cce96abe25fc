/*
 * Builds a challenge's message board: an activity that hosts a Compose screen listing messages,
 * plus a bottom sheet for attaching one photo or video to a new post. The activity reads the
 * challenge id, program name and sub type from its intent, then asks MessageBoardViewModel for the
 * first data, and every composable reads its state from viewModel.uiState. A file chosen in the
 * picker comes back as a CameraFilePickerResult event on EventBus, is checked for size, and is
 * stored in the view model, where both the sheet and the text field read it. Sending builds a
 * Message from the typed text and any attachment and hands it to the view model. The list is
 * newest first and shown in pages of 25, with a date label added to the first message of each day.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import com.cylarix.cylarix.view4.filePicker.Scenario
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerDialog
import com.cylarix.cylarix.view4.filePicker.FilePickerConfig
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.ui.text.font.FontFamily
import coil.compose.AsyncImage
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material3.Surface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.cylarix.cylarix.view4.ComposeBrandHelper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.text.font.FontWeight
import com.cylarix.cylarix.network2.Message
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.util4.FileHelperV4
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.SpinningProgressBar2
import java.io.File
import java.time.LocalDateTime
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.foundation.layout.sizeIn
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.you.ProfileImage
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.tooling.preview.Preview

/**
 * Hosts the message board for one challenge; it also subscribes to EventBus for picker results, so
 * it must stay registered from onCreate until onDestroy.
 */
class MessageBoardActivity : AppCompatActivity() {

    /**
     * Supplied by Koin and passed down into MessageBoardScreen, so the activity and its
     * composables share one uiState.
     */
    val viewModel: MessageBoardViewModel by viewModel()

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These two extras use the key names declared on ChallengeDetailActivity, and the sub type
        // below uses this class's own key.
        val challengeId = intent.getStringExtra(ChallengeDetailActivity.EXTRA_CHALLENGE_ID)
        val programName = intent.getStringExtra(ChallengeDetailActivity.EXTRA_PROGRAM_NAME)
        val programSubType = intent.getStringExtra(EXTRA_Program_Sub_Type)
        // The sub type string only picks which analytics events the buttons send; an unknown or
        // missing value gives Undefined, so no event is sent.
        val programType = getTypeEnum(programSubType)

        // Registered before any content is shown so a picker result can't arrive while no
        // subscriber exists; it is unregistered in onDestroy.
        EventBus.getDefault().register(this)

        setContent{
            // Without a challenge id no content is set at all and the screen stays blank.
            challengeId?.let {
                // The sheet starts hidden, and a confirmValueChange that always returns true lets
                // every state change through, swipe dismissal included.
                val modalSheetState = rememberModalBottomSheetState(
                    ModalBottomSheetValue.Hidden,
                    confirmValueChange = { true }
                )
                val coroutineScope = rememberCoroutineScope()

                // show() and hide() are suspend functions that animate, so the toggle runs in the
                // composition's coroutine scope; the same lambda opens the sheet from the
                // paperclip and closes it after Attach.
                val onSheetClick: () -> Unit = {
                    coroutineScope.launch {
                        when (modalSheetState.isVisible) {
                            false -> modalSheetState.show()
                            true -> modalSheetState.hide()
                        }
                    }
                }

                // This runs during composition, so the initialized check is what keeps each
                // recomposition from asking for the first data again.
                if (!this.viewModel.uiState.initialized) {
                    this.viewModel.getInitialData(it)
                }

                // The sheet holds the attach modal and the content is the message list, and both
                // read the same view model fields, so an attachment picked in the sheet also shows
                // in the text field.
                ModalBottomSheetLayout(
                    sheetContent = {
                        AddPhotoModal(
                            result = viewModel.uiState.cameraFilePickerResult,
                            removeAttachment = {viewModel.removeAttachment()},
                            isAttachmentChooserVisible = viewModel.uiState.showAttachmentChooser,
                            showAttachmentChooser = { viewModel.showAttachmentChooser() },
                            hideAttachmentChooser = { viewModel.hideAttachmentChooser() },
                            onSheetClick = onSheetClick,
                            onFileAttached = {viewModel.onFileAttached()},
                        )
                    },
                    sheetState = modalSheetState,
                    sheetShape = RoundedCornerShape(16.dp, 16.dp),
                    // List of all messages screen
                    content = {MessageBoardScreen(
                            it,
                            programName ?: "",
                            this.viewModel,
                            onSheetClick,
                            programType
                        ) },
                )
            }
        }

    }


    /**
     * Shown by onMessageEvent in place of storing a file over the size limit; OK only records an
     * analytics event, and the rejected file is not kept.
     */
    fun showFileSizeDialog() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.self_report_file_too_large_title))
            .setMessage(resources.getString(R.string.self_report_file_max_size_message))
            .setPositiveButton(resources.getString(R.string.general_ok)) { _, _ ->
                PendoHelper.trackEvent(PendoEvent.CancelorConfirm_Button_FileTooLarge_Dialog_BottomSheet_Message_Board_YesNoChallenge)
            }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Unregistering here matches the register in onCreate, so EventBus keeps no reference to a
     * destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread because the handler both updates view model state and may show
     * a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(aCameraFilePickerResult: CameraFilePickerResult) {
        // Other pickers send the same event type, so only results tagged with the MessageBoard
        // scenario are handled here.
        if (aCameraFilePickerResult.scenario == Scenario.MessageBoard) {
            try {
                // The chooser is closed first, so it goes away whether the file is then kept or
                // rejected.
                viewModel.hideAttachmentChooser()
                // filterrs out files larger than 4MB
                // to get the file size in MB we divide by 1024 to get kibibytes, then 1024 again to get mebibytes
                val fileSizeInMB = aCameraFilePickerResult.fileSize.toFloat() / 1024 / 1024
                // For example, 5,242,880 bytes gives 5.0 and opens the dialog, while exactly
                // 4,194,304 bytes gives 4.0, which is not above 4 and is kept.
                if (fileSizeInMB > 4) {
                    showFileSizeDialog()
                } else {
                    // Storing the result is what makes AddPhotoModal show the preview and turns
                    // the Attach button on.
                    viewModel.updateCameraFilePickerResult(aCameraFilePickerResult)
                }
            } catch (e: Exception) {
                // Any exception is only logged, so a failing result leaves the attachment state as
                // it was.
                Timber.d("Exception in CameraImage: " + e.message)
            }
        }
    }

    companion object {
        /**
         * loadPage uses this to tell a full page from the last one, so it must equal the page size
         * that getMoreMessages uses.
         */
        const val MESSAGE_SIZE_PER_PAGE = 25
        const val EXTRA_Program_Sub_Type = "EXTRA_Program_Sub_Type"
        /**
         * Maps the sub type string from the intent to the program type enum by an exact,
         * case-sensitive match, for example "Count" gives Challenge_Count.
         */
        fun getTypeEnum(programSubType: String?): V3Program.TypeEnum {
            return when (programSubType) {
                "YesNo" -> V3Program.TypeEnum.Challenge_YesNo
                "Count" -> V3Program.TypeEnum.Challenge_Count
                "HealthScreening" -> V3Program.TypeEnum.Challenge_HealthScreening
                "Biometric" -> V3Program.TypeEnum.Event_Biometric
                "HealthRiskAssessment" -> V3Program.TypeEnum.Challenge_HealthRiskAssessment
                "Tracking" -> V3Program.TypeEnum.Challenge_Tracking
                "WeightLoss" -> V3Program.TypeEnum.Challenge_WeightLoss
                "Outcomes" -> V3Program.TypeEnum.Challenge_Outcomes
                "Multiple" -> V3Program.TypeEnum.Event_Multiple
                "Scheduled" -> V3Program.TypeEnum.Event_Scheduled
                "Meeting" -> V3Program.TypeEnum.Event_Meeting
                "SelfReport" -> V3Program.TypeEnum.Challenge_SelfReport
                "University" -> V3Program.TypeEnum.Challenge_University
                "Personal" -> V3Program.TypeEnum.Challenge_Personal
                "Fitness" -> V3Program.TypeEnum.Challenge_Fitness
                // A missing extra and an unknown string both end up as Undefined.
                null -> V3Program.TypeEnum.Undefined
                else -> V3Program.TypeEnum.Undefined
            }
        }
    }
}

// Modal for attaching a photo to a message board post: the prompt text, either the
// add-attachment control or the preview of the attached photo, and the attach button.
@Composable
fun AddPhotoModal(
    result: CameraFilePickerResult?,
    removeAttachment: () -> Unit,
    isAttachmentChooserVisible: Boolean,
    showAttachmentChooser: () -> Unit,
    hideAttachmentChooser: () -> Unit,
    onSheetClick: () -> Unit,
    onFileAttached: () -> Unit
) {
    // Remembered, so the value given as cameraVisible keeps its state across recompositions of this
    // modal.
    var isAddPhotoModalVisible by remember {
        mutableStateOf(true)
    }
    // The picker dialog is drawn only while the view model says the chooser is open;
    // hideAttachmentChooser closes it again.
    if (isAttachmentChooserVisible) {
        CameraFilePickerDialog(
            hideAttachmentPicker = remember(hideAttachmentChooser) {
                {
                    hideAttachmentChooser()
                }
            },
            config = FilePickerConfig(Scenario.MessageBoard),
            cameraVisible = isAddPhotoModalVisible
        )
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
    ) {
        Text(
            text = stringResource(id = R.string.message_board_add_photo),
            style = TextStyle(
                color = colorResource(id = R.color.primary_text_color),
                fontSize = 16.sp
            ),
            modifier = Modifier.padding(start = 30.dp, top = 30.dp, bottom = 40.dp)
        )
        // Without a result the user sees the control that opens the chooser; once one is stored,
        // the preview with its remove button takes its place.
        if (result == null) {
            PhotoAddAttachment(showAttachmentChooser)
        } else {
            PhotoAdded(result, removeAttachment)
        }
        // The button is turned on exactly when a result is held, so Attach can't run with nothing
        // picked.
        PhotoAttachButton(result != null, onSheetClick, onFileAttached)
    }
}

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
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(75.dp)
                .padding(horizontal = 30.dp)
                .background(colorResource(R.color.device_data_missing_background_grey)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Coil loads the preview from the local copy of the picked file, not from a server.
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
            // removeAttachment clears the stored result, which makes AddPhotoModal go back to the
            // add control on the next recomposition.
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
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
            color = colorResource(R.color.green),
            thickness = 2.dp
        )
    }
}

/**
 * The sheet's Attach button: gray and inert until a file is picked, then tinted in the brand
 * color.
 */
@Composable
fun PhotoAttachButton(isFileAttached: Boolean, onSheetClick: () -> Unit, onFileAttached: () -> Unit) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 40.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Surface(
            modifier = Modifier
                .width(200.dp)
                .height(45.dp)
                .clickable {
                    // Only reacts once a file has been attached
                    if (isFileAttached) {
                        // The analytics event is named for the YesNo challenge but is sent for
                        // every program type.
                        PendoHelper.trackEvent(PendoEvent.Attach_Button_BottomSheet_Message_Board_YesNoChallenge)
                        // The file is marked as attached before the sheet toggle runs; the sheet
                        // is open at this point, so onSheetClick closes it.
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

/**
 * The heading below the screen header: a forum icon with the program name, padded by spacers and
 * closed by a divider.
 */
@Composable
fun MessageBoardTitle(programName:String) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(20.dp))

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

/**
 * Chooses one of three states from viewModel.uiState.messages: null shows a spinner, an empty list
 * shows a notice with the input bar, and anything else shows the list above the input bar.
 */
@Composable
fun MessageBoardScreen(
    challengeId: String,
    programName: String,
    viewModel: MessageBoardViewModel,
    onSheetClick: () -> Unit,
    programSubTypeEnum: V3Program.TypeEnum
) {
    // The time gets ".0" added after it is formatted, and the message is built with empty strings
    // for the fields the server fills.
    val postMessage = { messageText: String ->

        // build the message
        val time = LocalDateTime.now()
        val timeString = DateUtil2.nonHraStandardDateTimeFormat.format(time)
        val timeStringPlus = "${timeString}.0"
        val message = Message(challengeId,"","", timeStringPlus, "","", messageText, "", "", "",
            true)
        if (viewModel.uiState.isFilePickerResultAttached) {
            message.uploadImageName = viewModel.uiState.cameraFilePickerResult?.displayFileName ?: ""
            // A missing result or URI falls back to empty strings here, and a failed encoding
            // leaves image empty.
            val file = File(viewModel.uiState.cameraFilePickerResult?.localCopyUri?.path ?: "")
            message.image = FileHelperV4.base64EncodeOther(file)  ?: ""
        }
        viewModel.postMessage(message)
    }

    // Only passes the ids on to the view model; MessageBoardMessage calls it after its confirm
    // dialog.
    val deleteMessage = { sourceId: String, messageId: String ->
        viewModel.deleteMessage(sourceId, messageId)
    }

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // header
            GenericHeader(stringResource(R.string.message_board_title))

            // title
            MessageBoardTitle(programName)

            // loading progress bar
            val messages = viewModel.uiState.messages
            // null means the first load hasn't finished, which is different from a board that has
            // no messages.
            if (messages == null) {
                SpinningProgressBar2()

            // empty
            } else if (messages.size == 0) {
                // The notice sits at the top and the input bar is aligned to the bottom of the
                // same full-size box, so a first post can be written on an empty board.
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

                    Surface(modifier = Modifier.align(Alignment.BottomCenter)) {
                        MessageBoardBottom(
                            profileImageUrl = viewModel.uiState.profileImageUrl,
                            postMessage = postMessage,
                            onSheetClick = onSheetClick,
                            cameraFilePickerResult = viewModel.uiState.cameraFilePickerResult,
                            removeAttachment = { viewModel.removeAttachment() },
                            isFilePickerResultAttached = viewModel.uiState.isFilePickerResultAttached,
                            scrollToBottomOfList = { },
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
                // The list is sorted newest first and drawn with reverseLayout, so item 0 is the
                // newest message at the bottom and scrolling to it shows a message just sent.
                val scrollToBottomOfList = {
                    coroutineScope.launch {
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
                        deleteMessage = deleteMessage,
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
                    removeAttachment = { viewModel.removeAttachment() },
                    isFilePickerResultAttached = viewModel.uiState.isFilePickerResultAttached,
                    scrollToBottomOfList = scrollToBottomOfList,
                    programSubTypeEnum = programSubTypeEnum
                )
            }
        }
    }
}

/**
 * Expects messages newest first, as MessageBoardScreen sorts them, and shows them 25 at a time,
 * adding the next page when the oldest shown message scrolls into view.
 */
@Composable
fun MessageBoardScreenMessages(
    messages: List<Message>,
    deleteMessage: (String, String) -> Unit,
    listState: LazyListState,
    programSubTypeEnum: V3Program.TypeEnum
) {
    // Page numbers start at 1, and -1 is used only as a short-lived value that means "reload from
    // the first page".
    val initialPage = 1

    // Holds only the pages loaded so far, while messages holds the whole list; remembered, so
    // loaded pages survive recomposition.
    val listToShow: SnapshotStateList<Message> = remember { mutableStateListOf() }
    // Recomputed on every recomposition, so the date labels always match what listToShow holds.
    val realList = getMessageWithDates(listToShow)

    val page = remember { mutableStateOf(initialPage) }

    // With reverseLayout the first item is drawn at the bottom, so the newest message sits next to
    // the input bar and older pages grow upward.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        state = listState,
        reverseLayout = true
    ) {
        items(count = realList.size) {
            // Each row gets the whole labeled list plus its index, so it can read both its message
            // and any date label in front of it.
            MessageBoardListItem(realList, deleteMessage, programSubTypeEnum)(this, it)
        }
    }

    // This also runs on first composition, so the first page is always loaded by this reset path
    // and not by the page effect's first run.
    LaunchedEffect(messages.size) {
        // Reset the shown list and page whenever the message count changes
        listToShow.clear()
        // Setting -1 and not 1 changes the key of the page effect below, even when page was
        // already 1, so it runs again.
        page.value = -1
    }

    // Trace: a reset sets -1, this effect sets it back to 1 and adds messages 0 to 24; that write
    // restarts the effect with 1, which then does nothing because it equals initialPage.
    LaunchedEffect(page.value) {
        if (page.value != initialPage) {
            if (page.value == -1) page.value = initialPage
            // addAll doesn't suspend, so it finishes before the restart caused by the write above
            // can cancel this coroutine.
            listToShow.addAll(getMoreMessages(messages, page.value))
        }
    }

    // snapshotFlow emits each time the last visible index changes, and collectLatest drops work
    // for indexes already passed.
    LaunchedEffect(listState) {
        snapshotFlow { LastVisibleItemIndex(listState)() }.collectLatest {
            loadPage(listToShow, page, it)
        }
    }

}

/**
 * Cuts page n out of the list, with a fixed size of 25; page must be 1 or more, because -1 would
 * give a negative start index.
 */
fun getMoreMessages(messages: List<Message>, page: Int): List<Message> {
    val pageSize = 25
    // For example, with 60 messages page 3 gives indexes 50 to 59, and page 4 starts at 75, which
    // is cut back to 60, so it gives an empty list.
    val startIndex = ((page - 1) * pageSize).coerceAtMost(messages.size)
    val endIndex = (startIndex + pageSize).coerceAtMost(messages.size)
    return messages.subList(startIndex, endIndex)
}

/**
 * Pairs each message with a date label that is set only on the first message of its day, reading
 * the messages oldest first.
 */
fun getMessageWithDates(messages: List<Message>): List<Pair<String?, Message>> {
    val realList = mutableListOf<Pair<String?, Message>>()
    var datePlaceholder = ""
    messages
        .reversed()
        .forEach outerHandler@{
            // Gives a weekday, month and day such as "Monday, August 21"; the year is left out, so
            // the same date in two years counts as one day.
            val formatter = DateTimeFormatter.ofPattern("EEEE, MMMM d")
            val formattedDate = it.date.format(formatter)
            // Example: newest first [Tue 3pm, Tue 9am, Mon 5pm] reversed gives labels for Mon 5pm
            // and Tue 9am and null for Tue 3pm, and the last reverse restores newest first.
            if (formattedDate != datePlaceholder) {
                realList.add(Pair(formattedDate, it))
            } else {
                realList.add(Pair(null, it))
            }
            datePlaceholder = formattedDate
        }

    // The list goes back to newest first, so indexes line up with listToShow and the reversed
    // LazyColumn.
    return realList.reversed()
}

/**
 * Asks for the next page once the oldest shown message comes into view, while the pages shown so
 * far are full (a shorter page is the last one).
 */
fun loadPage(listToShow: SnapshotStateList<Message>, page: MutableState<Int>, lastVisibleIndex: Int?) {
    // page is below 1 only during a reset, and a null index means no item is visible yet; in both
    // cases nothing is loaded.
    if (page.value < 1 || lastVisibleIndex == null) return
    // Example: after page 2, 50 shown means both pages were full, and seeing index 49 asks for
    // page 3; 60 messages then leave 60 shown, which isn't 75, so paging stops.
    if (listToShow.size == page.value * MessageBoardActivity.MESSAGE_SIZE_PER_PAGE && lastVisibleIndex >= listToShow.size - 1) {
        page.value = page.value + 1
    }
}

/** The JVM property that points message photos at another host (tests and the start command). */
const val MEDIA_HOST_PROPERTY = "cylarix.media.baseUrl"

/** Where message photos are kept: https://media.example/, unless cylarix.media.baseUrl is set. */
fun mediaHost(): String = System.getProperty(MEDIA_HOST_PROPERTY) ?: "https://media.example/"

/** The JVM property that points CDN images (banners, thumbnails) at another host, as for photos. */
const val CDN_HOST_PROPERTY = "cylarix.cdn.baseUrl"

/** Where images and videos named by a path are kept: the given CDN, unless cylarix.cdn.baseUrl is set. */
@JvmOverloads
fun cdnHost(default: String = "https://cdn.example/"): String = System.getProperty(CDN_HOST_PROPERTY) ?: default

/**
 * Draws one message row with its author, text, optional image, a delete link when allowDelete is
 * set, and the time of day, plus the delete and image dialogs it can open.
 */
@Composable
fun MessageBoardMessage(message: Message, deleteMessage: (sourceId: String, messageId: String) -> Unit, programSubTypeEnum: V3Program.TypeEnum) {
    // Alert Dialog State
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Each row keeps its own flags, so opening a dialog on one message leaves the others alone.
    val showMessageAttachmentDialog = remember { mutableStateOf(false) }
    val cancelText = stringResource(R.string.general_cancel)
    val cancelColor = CommonColors.secondaryGray
    // Cancel only closes the dialog and deletes nothing.
    val cancelButton = CommonDialogButton(cancelText, cancelColor, { showDeleteDialog.value = false }, null)
    val confirmText = stringResource(R.string.general_confirm)
    val confirmColor = Color(0xFFB10C0C)

    // Alert Dialog Content
    val deleteMessageHeading = stringResource(R.string.message_board_delete_confirmation)
    // Confirm passes the message's source and message ids to deleteMessage, then closes the
    // dialog.
    val confirmButton = CommonDialogButton(
        confirmText,
        confirmColor,
        {
            deleteMessage(message.sourceId, message.messageId)
            showDeleteDialog.value = false
        },
        null
    )

    if (showDeleteDialog.value) {
        CommonDialog(deleteMessageHeading, null, cancelButton, confirmButton)
    }

    // Attachment Dialog State
    if (showMessageAttachmentDialog.value) {
        // The full image address is the media host with the message's image path added straight
        // after it.
        var uri : String = mediaHost() + message.image
        AttachmentDialog(
            uri,
            onDismissAttachmentDialog = {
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
        // The weight gives the author column all the width the time of day doesn't need.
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
                    // A post can have an image and no text, so the text is skipped when empty, not
                    // drawn as a blank line.
                    if (message.text.isNotEmpty()) {
                        Text(message.text, style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily.SansSerif))
                    }
                    // The thumbnail is capped at 200 by 200 dp, and tapping it opens the same
                    // image at full width in AttachmentDialog.
                    if (message.image.isNotEmpty()) {
                        val mediaHost = mediaHost()
                        val imageUrl = mediaHost + message.image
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
                    // Only messages flagged for deletion by the server show the link; tapping it
                    // opens the confirm dialog and deletes nothing yet.
                    if (message.allowDelete) {
                        Text(
                            stringResource(R.string.delete_message),
                            modifier = Modifier
                                .padding(top = 10.dp)
                                .clickable {
                                    // Analytics events exist for four program types only; other
                                    // types send nothing but still open the dialog.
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
            // Only the time of day is shown here, for example 2:16 PM; the day comes from the date
            // label in the list.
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

/**
 * Shows one message image enlarged in a dialog that closes on outside tap or back.
 */
@Composable
fun AttachmentDialog(
    uri: String,
    onDismissAttachmentDialog: () -> Unit,
) {
    // Turning off the platform default width lets the Surface span the screen minus its 20 dp side
    // padding.
    Dialog(onDismissRequest = onDismissAttachmentDialog, DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .defaultMinSize(minHeight = 150.dp),
            color = Color.White
        ) {
            AttachmentImage(uri)()
        }
    }
}

/**
 * Owns the text being typed, so the text field and the Send button read the same value.
 */
@Composable
fun MessageBoardBottom(
    profileImageUrl: String,
    postMessage: (String) -> Unit,
    onSheetClick: () -> Unit,
    cameraFilePickerResult: CameraFilePickerResult?,
    removeAttachment: () -> Unit,
    isFilePickerResultAttached: Boolean,
    scrollToBottomOfList: () -> Unit,
    programSubTypeEnum: V3Program.TypeEnum,
) {
    // Remembered here rather than in the view model, so the typed text is kept across
    // recomposition but not outside this composable.
    var inputText by remember { mutableStateOf("") }
    // Remembered once so the text field and the buttons get the same setter instance on every
    // recomposition.
    val updateMissionText: (String) -> Unit = remember {
        { updatedText: String ->
            inputText = updatedText
        }
    }

    Column(
        modifier = Modifier,
    ) {
        // The text field also gets the attachment, so a picked file can be shown or removed next
        // to the message being written.
        MessageBoardTextField(
            profileImageUrl,
            inputText,
            updateMissionText,
            cameraFilePickerResult,
            removeAttachment,
            isFilePickerResultAttached,
        )
        MessageBoardBottomButtons(
            postMessage,
            inputText,
            onSheetClick,
            isFilePickerResultAttached,
            updateMissionText,
            scrollToBottomOfList,
            programSubTypeEnum,
        )
    }
}

/**
 * A shorter version of PhotoAdded, 45 dp high, showing the file name with a remove button and no
 * thumbnail.
 */
@Composable
fun PhotoAttachedAboveTextField(
    cameraFilePickerResult : CameraFilePickerResult,
    removeAttachment : () -> Unit
){
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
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
            Icon(imageVector = Icons.Outlined.Close,
                contentDescription = "Close button",
                modifier = Modifier
                    .size(35.dp)
                    .padding(end = 10.dp)
                    .clickable { removeAttachment() },
                tint = colorResource(id = R.color.tracker_button_disabled))
        }
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp),
            thickness = 2.dp,
            color = colorResource(id = R.color.green))


    }
}

/**
 * The row under the text field: a paperclip that opens the attach sheet and a Send button.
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
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(0.dp, 20.dp, 35.dp, 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End
    ) {
        // The icon sends an analytics event for four program types, then toggles the sheet for
        // every type.
        Icon(Icons.Outlined.AttachFile, contentDescription = "Attach File Icon",
            modifier = Modifier.size(35.dp).clickable(onClick = {
                when (programSubTypeEnum) {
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
                    // Send works when there is text, an attachment, or both; the same test turns
                    // the button from gray to the brand color.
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
                    // The text is cleared before posting, but this lambda captured inputText from
                    // the current composition, so the typed text is still what gets posted.
                    updateMissionText("")
                    postMessage(inputText)
                    // Scrolls to index 0, the newest end of the list, so the new post comes into
                    // view; on an empty board this is the no-op passed in.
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

/**
 * Renders the title with a sample program name for the IDE preview.
 */
@Preview (showBackground = true)
@Composable
fun MessageBoardTitlePreview(){
    MessageBoardTitle("Deep Fried Challenge")
}

/**
 * Renders one sample message with a delete callback that does nothing.
 */
@Composable
fun MessageBoardScreenPreview(){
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

/**
 * Has no attachment and empty text, so the Send button shows as gray.
 */
@Preview(showBackground = true)
@Composable
fun MessageBoardBottomPreview() {
    // Previews an empty message box with no attachment.
    MessageBoardBottom(
        profileImageUrl = "",
        postMessage = {},
        onSheetClick = {},
        cameraFilePickerResult = null,
        removeAttachment = {},
        isFilePickerResultAttached = false,
        scrollToBottomOfList = {},
        programSubTypeEnum = V3Program.TypeEnum.Challenge_YesNo
    )
}

/**
 * No result and a closed chooser, so it shows the add control and a gray Attach button.
 */
@Preview(showBackground = true)
@Composable
fun AddAttachmentPreview() {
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
