/*
 * Builds the Compose input area of a message board: a tappable row with a dashed border that logs
 * an analytics event and then calls back, and a text field whose layout depends on whether a
 * picked file is attached. The two-parameter-set MessageBoardTextField holds no state of its own.
 * It takes the text, the attachment and the callbacks from its caller, and sends edits back
 * through updateMissionText. The overload with a modifier watches layout passes of the hosting
 * view to detect the on-screen keyboard. It blanks the placeholder while the keyboard shows and
 * clears focus when it hides.
 */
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import com.cylarix.cylarix.view4.you.ProfileImage
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Draws the photo attachment row with its dashed border and tap handling.
 */
@Composable
fun PhotoAddAttachment(onAttachmentClicked: () -> Unit) {
    // The stroke is 2 px wide, with 10 px dashes, 10 px gaps and a phase of 0, and is rebuilt on
    // each recomposition.
    val stroke = Stroke(
        width = 2f,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 30.dp, end = 30.dp)
            .clickable {
                // Every tap logs the event first and then runs the callback, with no debounce
                // between taps.
                PendoHelper.trackEvent(PendoEvent.Attachment_Selection_BottomSheet_Message_Board_YesNoChallenge)
                onAttachmentClicked.invoke()
            },
        contentAlignment = Alignment.Center
    ) {
        // The Box takes the size of its largest child, the 70 dp Canvas, so this centred Row sits
        // in the middle of the dashed area.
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

// The message board's input area. When a file is attached, its preview is shown above the
// text field; otherwise the profile image sits next to the text field.
@Composable
fun MessageBoardTextField(
    profileImageUrl: String,
    inputText: String,
    updateMissionText: (String) -> Unit,
    cameraFilePickerResult: CameraFilePickerResult?,
    removeAttachment: () -> Unit,
    isFilePickerResultAttached: Boolean,
) {
    // Both checks are needed: if the flag is true but the result is null, the plain row is drawn,
    // so the preview never receives null.
    if (isFilePickerResultAttached && cameraFilePickerResult != null) {
        Column(
            modifier = Modifier
                .padding(start = 10.dp, top = 20.dp, end = 35.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier = Modifier.padding(top = 10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    ProfileImage(profileImageUrl, 30.dp, false)
                }
                // The preview sits to the right of the avatar, which is pushed down 10 dp so it
                // lines up with the preview's top.
                PhotoAttachedAboveTextField(
                    cameraFilePickerResult,
                    removeAttachment
                )
            }

            Spacer(Modifier.height(10.dp))

            // The 40 dp start padding equals the 30 dp avatar plus the 10 dp gap used in the other
            // branch, so the field lines up with the preview column.
            MessageBoardTextField(
                inputText,
                updateMissionText,
                modifier = Modifier
                    .height(80.dp)
                    .fillMaxWidth()
                    .padding(start = 40.dp),
            )
        }
    } else {
        Row(
            modifier = Modifier
                .padding(start = 10.dp, top = 20.dp, end = 35.dp),
            verticalAlignment = Alignment.Top,
        ) {
            ProfileImage(profileImageUrl, 30.dp, false)

            // The named modifier argument resolves this call to the overload below, not to this
            // function.
            MessageBoardTextField(
                inputText,
                updateMissionText,
                modifier = Modifier
                    .height(80.dp)
                    .fillMaxWidth()
                    .padding(start = 10.dp),
            )
        }
    }
}

/**
 * This overload shows only the text field and keeps one piece of local state, the placeholder
 * string.
 */
@Composable
fun MessageBoardTextField(
    inputText: String,
    updateMissionText: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val view: View = LocalView.current
    val observer = view.viewTreeObserver
    val focusManager = LocalFocusManager.current
    val necessaryPlaceholderString = stringResource(R.string.message_board_placeholder)
    // The field shows the placeholder until the first layout callback reports the keyboard state.
    var displayedString by remember { mutableStateOf(necessaryPlaceholderString) }
    // The effect is keyed on the observer, so a new observer instance removes the old listener and
    // registers a fresh one.
    DisposableEffect(observer) {
        val observable = observer
        val listener = object: ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // isVisible gives a Boolean, and the safe call turns missing insets into null. The
                // != false check makes both true and null pick the empty string. For example, null
                // != false is true, so the placeholder is blanked, and only a definite false shows
                // it again and clears focus.
                val placeholderText = if (ViewCompat.getRootWindowInsets(view)
                        ?.isVisible(WindowInsetsCompat.Type.ime())
                        != false
                ) {
                    // keyboard is open (or insets are unknown)
                    ""
                } else {
                    // keyboard is closed
                    focusManager.clearFocus()
                    necessaryPlaceholderString
                }
                // This runs on every global layout pass, but a mutableStateOf write of an equal
                // value does not trigger recomposition.
                displayedString = placeholderText
            }
        }
        // The listener goes on the captured observer instance, and removal in onDispose uses that
        // same instance, so it does not outlive the composition.
        observable.addOnGlobalLayoutListener(listener)
        onDispose { observable.removeOnGlobalLayoutListener(listener) }
    }
    // The field holds no text of its own. It shows an edit only after the caller stores it and
    // passes it back as inputText.
    OutlinedTextField(
        value = inputText,
        onValueChange = { updateMissionText(it) },
        textStyle = TextStyle(
            color = colorResource(id = R.color.primary_text_color),
            fontSize = 12.sp,
            fontFamily = FontFamily.SansSerif
        ),
        placeholder = { Text(
            text = displayedString,
            style = TextStyle(
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif
            )
        ) },
        modifier = modifier,

        colors = TextFieldDefaults.outlinedTextFieldColors(
            textColor = colorResource(id = R.color.primary_text_color),
            focusedBorderColor = colorResource(id = R.color.tracker_button_disabled),
            unfocusedBorderColor = colorResource(id = R.color.tracker_button_disabled),
            focusedLabelColor = colorResource(id = R.color.tracker_button_disabled),
            cursorColor = colorResource(id = R.color.primary_text_color)
        )
    )
}
