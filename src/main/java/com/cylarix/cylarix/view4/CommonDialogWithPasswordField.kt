/*
 * Shows a modal dialog with an optional header and body, a password field and two text buttons.
 * Three remembered states hold the typed text, whether the text is visible and whether an error
 * shows; both the field's error outline and WrongPasswordError read the error state. A tap on
 * button2 never calls it directly: it calls checkPassword. That PasswordCheckAction is built from
 * the stored password hash, button2 and the text and error states, so it can read the text and
 * change both states. button1 runs its own onClick with no check. Like CommonDialog, the dialog
 * ignores dismiss requests.
 */
package com.cylarix.cylarix.view4

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.ixreria.cylarix.R

/**
 * A dialog that asks for the user's password before button2's action runs. The typed password is
 * checked against the stored hash (PasswordCheckAction): a match runs button2 with it; a mismatch
 * clears the field and shows the wrong-password text. button1 runs without a check.
 */
@Composable
fun CommonDialogWithPasswordField(
    headerText: String?,
    bodyText: String?,
    button1: CommonDialogButton?,
    button2: CommonDialogButtonForPassword,
) {
    // These states live only while the dialog is composed. Showing it again starts with an empty
    // field, hidden text and no error.
    val enteredText = remember { mutableStateOf("") }
    val isPasswordVisible = remember { mutableStateOf(false) }
    val showError = remember { mutableStateOf(false) }
    // The action is rebuilt, and the stored hash read again, only when button2 changes by equals.
    // That comparison includes its lambda, so a new lambda instance passed on recomposition
    // rebuilds the action. Otherwise the hash read at first composition is kept.
    val checkPassword = remember(button2) {
        PasswordCheckAction(SecurePreferencesKotlin.getPasswordHash(), button2, enteredText, showError)
    }
    Dialog(onDismissRequest = {}) {
        Surface(shape = RoundedCornerShape(10.dp), color = Color.White) {
            Column(modifier = Modifier.padding(top = 30.dp)) {
                headerText?.let {
                    Text(text = it, style = CommonTextStyles.large, modifier = Modifier.padding(horizontal = 30.dp))
                }
                bodyText?.let {
                    // Unlike CommonDialog, the body always gets 20dp of top padding, even without
                    // a header.
                    Text(text = it, style = CommonTextStyles.smallerMedium, modifier = Modifier.padding(start = 30.dp, end = 30.dp, top = 20.dp))
                }
                OutlinedTextField(
                    value = enteredText.value,
                    onValueChange = { enteredText.value = it },
                    label = { Text(stringResource(R.string.kit_password)) },
                    singleLine = true,
                    isError = showError.value,
                    visualTransformation = if (isPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    trailingIcon = { PasswordVisibilityIconButton(enteredText, isPasswordVisible).Content() },
                    modifier = Modifier.fillMaxWidth().padding(start = 30.dp, end = 30.dp, top = 20.dp)
                )
                Column(modifier = Modifier.padding(horizontal = 30.dp)) {
                    WrongPasswordError(showError).Content()
                }
                // The buttons always sit at the end, even when button1 is null. CommonDialog would
                // centre a single button.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 30.dp, end = 10.dp),
                    horizontalArrangement = Arrangement.End
                ) {
                    // button1 runs its onClick directly, without checking the password or clearing
                    // the field.
                    button1?.let {
                        Text(
                            text = it.text,
                            color = it.textColor ?: Color.Black,
                            style = CommonTextStyles.medium,
                            modifier = Modifier.clickable { it.onClick() }.padding(horizontal = 20.dp, vertical = 8.dp)
                        )
                    }
                    Text(
                        text = button2.text,
                        color = button2.textColor ?: Color.Black,
                        style = CommonTextStyles.medium,
                        modifier = Modifier.clickable { checkPassword() }.padding(horizontal = 20.dp, vertical = 8.dp)
                    )
                }
            }
        }
    }
}
