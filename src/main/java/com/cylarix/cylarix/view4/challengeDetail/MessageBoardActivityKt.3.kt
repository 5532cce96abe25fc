package com.cylarix.cylarix.view4.challengeDetail

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.ixreria.cylarix.R

/**
 * Shows the placeholder only while the soft keyboard is hidden. Hiding the keyboard also clears
 * focus, so the field stops looking active.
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
    var displayedString by remember { mutableStateOf(necessaryPlaceholderString) }
    DisposableEffect(observer) {
        // Captured once so that onDispose removes the listener from the same observer it was added
        // to.
        val observable = observer
        val listener = object: ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Only an explicit false counts as closed. Null insets fall through as open, which
                // hides the placeholder and keeps focus. A closed keyboard also clears focus here.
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
                // This runs on every layout pass. Writing an equal string again does not trigger
                // recomposition.
                displayedString = placeholderText
            }
        }
        observable.addOnGlobalLayoutListener(listener)
        onDispose { observable.removeOnGlobalLayoutListener(listener) }
    }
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
