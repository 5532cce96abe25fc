/*
 * Draws the self-report bottom sheet and its form. SelfReportBottomSheet gets a view model from
 * Koin, passes each new picker result to it, and reads its uiState to show one of three things: a
 * permissions placeholder, the report form, or the form with the attachment picker dialog over it.
 * State goes down to the composables below as plain values, and user actions come back up as the
 * view model's methods passed in as callbacks. SelfReportView lists only the inputs the report
 * details ask for. SRButton shows the submit button only when every required input is filled in.
 * Nothing is drawn once submission is complete.
 */
package com.cylarix.cylarix.view4.selfReport

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.documentfile.provider.DocumentFile
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.SelfReportBody
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerDialog
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import com.cylarix.cylarix.view4.filePicker.FilePickerConfig
import com.cylarix.cylarix.view4.filePicker.Scenario
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

@Composable
fun SelfReportBottomSheet(
    data: SelfReportDataModel,
    result: CameraFilePickerResult?,
    cameraVisible: Boolean,
    onSheetClick: () -> Unit,
) {
    // Holds the last local copy URI that was passed to the model, so a recomposition with the same
    // result does not call filePicked twice. For example, if a result with URI A arrives it is
    // passed on, a later recomposition still holding A is skipped, and a new URI B is passed on.
    val previousResult: MutableState<Uri?> = remember { mutableStateOf(null) }
    val context = LocalContext.current
    // The view model comes from Koin, and challengeId is set again from data on every
    // recomposition, so it always follows the current program.
    val model: SelfReportViewModel = koinViewModel()
    model.challengeId = data.program.challengeId
    // A null result, or one without a local copy, is ignored.
    if(result != null && result.localCopyUri != null) {
        if (result.localCopyUri != previousResult.value) {
            previousResult.value = result.localCopyUri
            model.filePicked(result, context)
        }
    }
    // After submission is marked complete, this composable emits nothing, so the sheet's content
    // goes blank.
    if(!model.uiState.submissionComplete) {
        // The askCameraPermissions mode shows only a fixed text placeholder, not the form.
        if (model.uiState.uIMode == UIMode.askCameraPermissions) {
            askCameraPermissionsPlaceHolderView()
        }
        else if ((model.uiState.uIMode == UIMode.showSelfReport) ||
            (model.uiState.uIMode == UIMode.showAttachmentPicker)) {
            val onDismissAttachmentPicker: () -> Unit = {
                model.hideAttachmentPicker()
            }
            // In showAttachmentPicker mode the dialog is added while the form below stays
            // composed. Dismissing the dialog calls hideAttachmentPicker to leave that mode.
            if(model.uiState.uIMode == UIMode.showAttachmentPicker) {
                CameraFilePickerDialog(
                    onDismissAttachmentPicker,
                    FilePickerConfig(Scenario.SelfReport),
                    cameraVisible)
            }
            // The arguments are positional, so their order must match SelfReportView's parameters.
            // The filePicked slot gets a lambda that does nothing, because picked files reach the
            // model through the result parameter above.
            SelfReportView(
                data,
                model.uiState.checkBoxChecked,
                model::toggleCheckbox,
                model.uiState.commentText,
                model::updateComment,
                model::submitReport,
                { _, _ -> },
                model::removeFilePicked,
                model.uiState.uploadImageLocalUri,
                model.uiState.uploadImageLocalFileName,
                model.errorMessage,
                model::showAttachmentPicker,
                onSheetClick
            )
        }
    }
}

/**
 * Shows a dashed box labelled with the attachment prompt, and tapping the box opens the attachment
 * picker through showAttachmentPicker.
 */
@Composable
internal fun SRUploadPlaceHolder(
    model: SelfReportDataModel,
    filePicked: (Uri, String) -> Unit,
    showAttachmentPicker: () -> Unit) {
    val context = LocalContext.current
    val selectedImageUri = remember { mutableStateOf<Uri?>(null) }
    val singlePhotoPickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
            if( (it.data != null) && (it.data!!.data != null) ) {
                println("selected file URI " + it.data?.data)
                val documentFile: DocumentFile = DocumentFile.fromSingleUri(context, it.data!!.data!!) ?: return@rememberLauncherForActivityResult
                val fileName = documentFile.name
                println("selected file name =  " + fileName)
                selectedImageUri.value = it.data?.data
                selectedImageUri.value?.let { uri ->
                    filePicked(uri, fileName!!)
                }
            }
        }

    val contentColor = Color.Black
    val borderWidth = 2f
    val dashEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
    val alignCenter = Alignment.Center

    // A tap records the Pendo attachment event first and then asks the caller to show the picker.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 12.dp, end = 10.dp)
        .clickable {
            PendoHelper.trackEvent(PendoEvent.Attachment_Self_Report_Modal)
            showAttachmentPicker()
        },
        contentAlignment = alignCenter) {
        Row(modifier = Modifier.align(alignCenter),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = R.drawable.svg_plus_grey),
                contentDescription = "image",
                modifier = Modifier.padding(2.dp)
            )
            Text(
                modifier = Modifier,
                text = stringResource(id = R.string.self_report_attachment),
                fontSize = 16.sp,
            )
        }
        // The Canvas is drawn after the Row, so the dashed outline lies over the label. Because a
        // Box takes the size of its largest child, the Canvas's 70dp height sets the height of the
        // box. The stroke width of 2f is in pixels, and the dash pattern is 10px drawn then 10px
        // skipped.
        Canvas(modifier = Modifier
            .fillMaxWidth()
            .height(70.dp)
        ) {
            drawRoundRect(color = contentColor,
                style = Stroke(
                    width = borderWidth,
                    pathEffect = dashEffect
                )
            )
        }
    }
}

/**
 * Shows the picked attachment as a bordered row: a thumbnail or a placeholder icon, then the file
 * name, then a remove icon that calls removeFilePicked. A green divider sits below the row.
 */
@Composable
fun SRUploadImage(localUploadUri: String, localUploadFileName: String, removeFilePicked: () -> Unit) {
    val placeHolderImage = painterResource(R.drawable.svg_sr_attachment)
    val removeImage = painterResource(R.drawable.svg_gray_x)
    Column(modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        Row(modifier = Modifier
            .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 0.dp)
            .defaultMinSize(minHeight = 65.dp)
            .clip(RoundedCornerShape(5.dp))
            .border(
                BorderStroke(
                    1.5.dp,
                    colorResource(id = R.color.device_data_missing_background_grey)
                )
            )
            .fillMaxWidth()
            .clickable { },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top) {
            // The thumbnail is chosen by searching the whole URI string for "jpg" or "png", so a
            // URI without those letters gets the placeholder icon even if it points to an image.
            // The `or` here is the non-short-circuit Boolean operator, so both checks always run.
            if(localUploadUri.contains("jpg") or localUploadUri.contains("png")) {
                val context = LocalContext.current
                // Coil loads the image from the URI string with hardware bitmaps turned off and
                // crops it to a 100dp square.
                val imagePainter = rememberAsyncImagePainter(
                    ImageRequest
                        .Builder(context)
                        .data(localUploadUri)
                        .allowHardware(false)
                        .build()
                )
                Image(
                    painter = imagePainter,
                    contentDescription = "",
                    modifier = Modifier.size(100.dp),
                    contentScale = ContentScale.Crop
                )
            }
            else {
                Image(
                    painter = placeHolderImage,
                    contentDescription = "",
                    modifier = Modifier.size(80.dp),
                    contentScale = ContentScale.Fit
                )
            }
            var displayName = localUploadFileName
            // Names longer than 30 characters keep 13 characters at the front and 16 at the back.
            // For example, a 40-character name becomes characters 0 to 12, then "...", then
            // characters 24 to 39, for 32 characters in total. Because the length is over 30, both
            // ranges always fall inside the string. Names of 30 characters or fewer are shown
            // whole.
            if(localUploadFileName.length > 30) {
                /** crude string truncation with ... in the middle of the string
                 * display only the first 13 chars, and last 16 chars.
                 */
                displayName =
                    localUploadFileName.substring(0..12) +
                            "..." + localUploadFileName.substring(localUploadFileName.length-16..localUploadFileName.length-1)
            }
            Text(modifier = Modifier
                .padding(horizontal = 20.dp)
                .align(Alignment.CenterVertically),
                text = displayName,
                style = TextStyle(fontFamily = FontFamily.SansSerif, fontSize = 12.sp),
            )
            // requiredSize keeps the remove icon at 30dp even if the row's constraints are
            // tighter. A tap calls removeFilePicked, which lets the caller return to the
            // placeholder.
            Image(modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 20.dp)
                .requiredSize(30.dp)
                .clickable { removeFilePicked() },
                painter = removeImage,
                contentDescription = "Status Icon")
        }
        Divider(modifier = Modifier.padding(start = 15.dp, end = 15.dp), color = Color.Green, thickness = 4.dp)
    }
}

/**
 * Shows only a fixed text label in a padded row.
 */
@Composable
private fun askCameraPermissionsPlaceHolderView() {
    Row(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 10.dp, bottom = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "askCameraPermissions PlaceHolder", fontSize = 16.sp)
    }
}


/**
 * Keeps no state of its own: every value comes in as a parameter and every change goes out through
 * a callback. The items appear in this order: instructions, upload, error, comment, checkbox, then
 * the submit area.
 */
@Composable
fun SelfReportView(data: SelfReportDataModel,
                   checkBoxChecked: Boolean,
                   toggleCheckbox: () -> Unit,
                   comment: String,
                   updateComment: (String) -> Unit,
                   submitReport: (body: SelfReportBody) -> Unit,
                   filePicked: (Uri, String) -> Unit,
                   removeFilePicked: () -> Unit,
                   localUploadUri: String?,
                   localUploadFileName: String?,
                   errorMessage: String?,
                   showAttachmentPicker: () -> Unit,
                   onSheetClick: () -> Unit) {
    Surface() {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp, top = 12.dp, end = 12.dp, bottom = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                item { SRInstructions(data) }
                if (data.details.hasUpload()) {
                    item {
                        // The picked file is shown only when both its URI and its name are
                        // non-null. Otherwise the upload placeholder is shown.
                        if (localUploadUri != null && localUploadFileName != null) {
                            SRUploadImage(localUploadUri, localUploadFileName, removeFilePicked)
                        } else {
                            SRUploadPlaceHolder(data, filePicked, showAttachmentPicker)
                        }
                    }
                }
                if (!errorMessage.isNullOrEmpty()) {
                    item { Text(text = errorMessage) }
                }
                if (data.details.hasComment()) {
                    item { SRComment(data, comment, updateComment) }
                }
                if (data.details.hasCheckbox()) {
                    item { SRCheckbox(data, checkBoxChecked, toggleCheckbox) }
                }
                item {
                    // The submit item is always added, and SRButton itself decides whether a
                    // button shows.
                    SRButton(data, comment, checkBoxChecked, submitReport, localUploadFileName, onSheetClick)
                }
            }
        )
    }
}

@Composable
internal fun SRInstructions(model: SelfReportDataModel) {
    Row(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 10.dp, bottom = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When there are no instructions, the Row is still laid out with its padding, so the space
        // stays.
        model.details.reportingInstructions?.let {
            Text(text = it, fontSize = 16.sp)
        }
    }
}

@Composable
internal fun SRComment(model: SelfReportDataModel,
                       comment: String = "",
                       updateComment: (String) -> Unit = { }) {
    // The comment text is logged on every recomposition of this field.
    Timber.d("Draw Comment: " + comment)
    var commentClickPos: Offset? = null
    val focusManager = LocalFocusManager.current

    Column(modifier = Modifier
            .padding(start = 10.dp, end = 10.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start)
    {
        // The field is controlled from outside: it shows comment, and each edit is sent to
        // updateComment. New text appears only after the caller passes the updated comment back
        // in. The Done action clears focus, which takes focus out of the field.
        OutlinedTextField(
            value = comment,
            onValueChange = updateComment,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 120.dp)
                .height(IntrinsicSize.Max)
                .onGloballyPositioned { coordinates ->
                    // This is the position of the element in the root composable
                    commentClickPos = coordinates.positionInRoot()
                }
                .onFocusChanged {
                    // The Pendo event fires each time the field gains focus, not when it loses
                    // focus.
                    if (it.isFocused) {
                        PendoHelper.trackEvent(PendoEvent.Comment_Box_Self_Report_Modal)
                    }
                },
            readOnly = false,
            label = { Text(text = "Comment") },
            placeholder = { Text(text = "Add a comment") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            singleLine = false,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = Color.Black,
                cursorColor = Color.Black,
                focusedBorderColor = Color.Black,
                unfocusedBorderColor = Color.Black,
                focusedLabelColor = Color.Black
            )
        )
    }
}

/**
 * Draws a round toggle in the branding color next to the checkbox text. When checked it shows a
 * filled check mark on a white circle, and when unchecked an outlined circle on a transparent
 * background. The checked state comes only from the checkBoxChecked parameter.
 */
@Composable
internal fun SRCheckbox(model: SelfReportDataModel, checkBoxChecked: Boolean,
                        toggleCheckbox: () -> Unit = { }) {
    val dynamicBrandHex = ComposeBrandHelper.getComposeBrandingColor()
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val (checkBoxImageVector, checkBoxBackground) = if (checkBoxChecked) Pair(Icons.Filled.CheckCircle, Color.White)
                else Pair(Icons.Outlined.Circle, Color.Transparent)

        // A tap records the Pendo checkbox event and then calls toggleCheckbox. The icon changes
        // only when the caller passes back the new checked state.
        IconButton(
            onClick = {
                PendoHelper.trackEvent(PendoEvent.Checkbox_Self_Report_Modal)
                toggleCheckbox()
            }
        ) {
            Icon(
                imageVector = checkBoxImageVector,
                contentDescription = "Checkbox",
                modifier = Modifier
                    .background(checkBoxBackground, CircleShape)
                    .padding(5.dp)
                    .size(40.dp),
                tint = dynamicBrandHex
            )
        }
        // If checkboxText is null, an empty label is shown.
        Text(model.details.checkboxText ?: "",
            modifier = Modifier.padding(start = 10.dp, top = 10.dp),
            style = CommonTextStyles.large)
    }
}

/**
 * Shows the submit button only when every input the details require is filled in. Otherwise it
 * leaves an empty padded Surface in its place.
 */
@Composable
internal fun SRButton(model: SelfReportDataModel,
                      comment: String?,
                      checkBoxChecked: Boolean,
                      submitReport: (body: SelfReportBody) -> Unit,
                      localUploadFileName: String?,
                      onSheetClick: () -> Unit) {
    val dynamicBrandHex = ComposeBrandHelper.getComposeBrandingColor()
    // A comment is required only when the details ask for one, and then it must be neither null
    // nor empty.
    val commentIsOk = if (model.details.hasComment()) !comment.isNullOrEmpty() else true
    // The file name sent with the report comes from localUploadFileName only when an upload is
    // required and the name is present. When no upload is required, the pair is (true, ""), so the
    // body carries an empty file name even if a file was picked.
    val (uploadIsOk, fileName) = if (model.details.hasUpload()) {
        if (!localUploadFileName.isNullOrEmpty()) {
            Pair(true,  localUploadFileName)
        } else {
            Pair(false, "")
        }
    } else {
        Pair(true, "")
    }
    // For example, if the details ask for a comment and a checkbox, and the comment is "x" but the
    // box is unchecked, checkboxIsOk is false, so only the empty Surface is shown.
    val checkboxIsOk = if (model.details.hasCheckbox()) checkBoxChecked else true
    if(commentIsOk && uploadIsOk && checkboxIsOk) {
        Surface(modifier = Modifier.padding(vertical = 20.dp)) {
            WideBrandingColorButton(
                stringResource(R.string.general_submit),
                true,
                {
                    // The report is submitted first and onSheetClick runs after it. The comment is
                    // passed as given, including null when the details need no comment.
                    submitReport(SelfReportBody(model.details.id, comment, fileName))
                    onSheetClick()
                })
        }
    }
    else {
        // The empty Surface keeps the 20dp vertical padding, so it still takes 40dp of height
        // where the button would be.
        Surface(modifier = Modifier.padding(vertical = 20.dp)) {

        }
    }
}
