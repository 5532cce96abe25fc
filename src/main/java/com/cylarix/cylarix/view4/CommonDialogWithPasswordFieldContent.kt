/*
 * Builds the body of a dialog that asks for a password and only hands the typed text to the right
 * button's handler when it matches a stored value. The layout runs top to bottom: a title row with
 * an optional icon, an optional description (or a spacer in its place), a masked text field with a
 * show/hide toggle, and a row of up to two text buttons. The typed text, visibility, focus and
 * error flags are remembered across recompositions. The stored value is read from
 * SecurePreferencesKotlin during composition and compared with the result of
 * SecurePreferencesKotlin.md5 on the input only when the right button is clicked.
 */
package com.cylarix.cylarix.view4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.util2.SecurePreferencesKotlin

/**
 * Either button may be null. The left button fires its own onClick with no check, while the right
 * button is gated by the password comparison; dialogText and titleIcon only decide whether their
 * pieces are drawn.
 */
@Composable
internal fun CommonDialogWithPasswordFieldContent(
    titleText: String,
    dialogText: String?,
    titleIcon: ImageVector?,
    leftButton: CommonDialogButton?,
    rightButton: CommonDialogButtonForPassword?
) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top, //수직 배치 방법
            horizontalAlignment = Alignment.Start
        ) {
            //title
            Row(
                modifier = Modifier.fillMaxWidth().padding(30.dp, 30.dp, 30.dp, 0.dp),
                horizontalArrangement = Arrangement.Start, //수평 배치 방법
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 아이콘
                titleIcon?.let {
                    // The icon has a 10dp end gap so it does not touch the title text.
                    Icon(
                        imageVector = it,
                        contentDescription = "Title Icon",
                        modifier = Modifier.padding(end = 10.dp),
                        tint = colorResource(id = R.color.darkGray)
                    )
                }
                Text(
                    text = titleText,
                    style = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }
            //desc
            if (dialogText != null) {
                // The description gets 20dp above and below so the field starts below it.
                Text(
                    text = dialogText,
                    modifier = Modifier.padding(30.dp, 20.dp, 30.dp, 20.dp),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }else{
                // Without a description, this 30dp spacer keeps a gap between the title row and
                // the password field.
                Spacer(modifier = Modifier.height(30.dp))
            }

            //password field
            val password = SecurePreferencesKotlin.getPasswordHash();
            // The typed password lives only in this remembered state and is never cleared here, so
            // after a mismatch the user can edit the same text.
            var inputPW by remember { mutableStateOf("") }
            // When true, the field shows plain text; it starts false, so input is masked by
            // default.
            var visibleEnabled by remember { mutableStateOf(false) }
            // The focus flag is updated by onFocusChanged on the field and drives which label text
            // is shown.
            var isFocus by remember { mutableStateOf(false) }
            // The error flag is set only by the right button's click handler, never while typing.
            var isError by remember { mutableStateOf(false) }
            // The mask is rebuilt on every recomposition from visibleEnabled, so flipping that
            // flag swaps masked and plain display at once.
            var valueMask = VisualTransformation.None;
            if (!visibleEnabled) {
                valueMask = PasswordVisualTransformation();
            }
            // The field draws its error colours and supporting text when isError is true, and uses
            // a white container in all states.
            TextField(
                value = inputPW,
                onValueChange = { inputPW = it },
                modifier = Modifier
                    .padding(30.dp, 0.dp, 30.dp, 20.dp)
                    .onFocusChanged { focusState -> isFocus = focusState.isFocused },
                label = {
                    var normalText = "비밀번호를 입력해주세요"
                    var errorText = "비밀번호가 일치하지 않습니다"
                    if (isError) {
                        // This branch runs only when isError is true, so the colour is always the
                        // error colour. Unfocused, it shows the normal prompt; focused, it shows
                        // the mismatch message.
                        Text(
                            text = if (!isFocus) normalText else errorText,
                            color = if (isError) MaterialTheme.colorScheme.error else Color.Unspecified,
                            fontFamily = FontFamily.SansSerif
                        )
                    } else {
                        // With no error, visible reduces to !isFocus, so the prompt fades in when
                        // focus leaves and fades out when focus arrives.
                        AnimatedVisibility(
                            visible = !isFocus || isError,
                            enter = fadeIn(),
                            exit = fadeOut()
                        ) {
                            Text(text = normalText, fontFamily = FontFamily.SansSerif)
                        }
                        // While focused and without an error, the prompt is drawn directly,
                        // replacing the faded-out animated copy.
                        if (isFocus) {
                            Text(text = normalText, fontFamily = FontFamily.SansSerif)
                        }
                    }

                },
                trailingIcon = {
                    val image =
                        if (visibleEnabled) Icons.Outlined.VisibilityOff
                        else Icons.Outlined.Visibility

                    val description =
                        if (visibleEnabled) "Hide the password" else "Show the password"

                    // Please provide localized description for accessibility services
                    IconButton(onClick = { visibleEnabled = !visibleEnabled }) {
                        // When the text is visible the VisibilityOff icon shows, otherwise
                        // Visibility. A click flips visibleEnabled, which changes valueMask on the
                        // next recomposition.
                        Icon(imageVector = image, description, tint = Color.Black)
                    }
                },
                supportingText = {
                    if (isError) {
                        // Supporting text appears only after a failed check and disappears once a
                        // later check succeeds.
                        Text(
                            text = "에러파란색으로 바꾸기",
                            color = MaterialTheme.colorScheme.error,
                            fontFamily = FontFamily.SansSerif,
                        )
                    }
                },
                visualTransformation = valueMask,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                isError = isError,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    errorContainerColor = Color.White,
                    focusedIndicatorColor = Color.Black,
                    unfocusedIndicatorColor = CommonColors.secondaryGray,
                    errorLabelColor = MaterialTheme.colorScheme.error
                )
            )

            //button
            Row (
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = if (leftButton != null && rightButton != null) Arrangement.End else Arrangement.Center,
                verticalAlignment = Alignment.Bottom
            ){
                // The row is end-aligned only when both buttons exist, otherwise centred. The left
                // button has only bottom padding, so its gap to the right button comes from the
                // right button's 30dp start padding.
                leftButton?.let{
                    Text(
                        text = it.text,
                        modifier = Modifier
                            .padding(bottom = 30.dp)
                            .clickable(onClick = { it.onClick() }),
                        color = it.textColor ?: Color.Black,
                        style = CommonTextStyles.medium
                    )
                }
                // The comparison uses the value read at composition (password) against the result
                // of md5 on the current input, evaluated at click time.
                rightButton?.let{
                    Text(
                        text = it.text,
                        modifier = Modifier
                            .padding(start = 30.dp, end = 30.dp, bottom = 30.dp)
                            .clickable(onClick = {
                                if (SecurePreferencesKotlin.md5(inputPW) == password) { // 비밀번호 일치
                                    // Clearing the error first returns the label and supporting
                                    // text to their normal state before the handler runs.
                                    isError = false
                                    // The handler receives the raw typed text, not the value that
                                    // was compared.
                                    it.onClickWithPassword(inputPW)
                                }else{ // 비밀번호 불일치
                                    // On a mismatch, no callback runs and the dialog stays as it
                                    // is. Only the error state changes, which recolours the field
                                    // and shows the supporting text.
                                    isError = true
                                }
                            }),

                        color = it.textColor ?: Color.Black,
                        style = CommonTextStyles.medium
                    )
                }

            }

        }
    }
}
