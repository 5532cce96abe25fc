/*
 * Shows a localized wrong-password message only while a shared boolean flag is true. It reads the
 * flag but never resets it.
 */
package com.cylarix.cylarix.view4

import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.ixreria.cylarix.R

// "Wrong password" error message.
// Pre: `showError` is a non-null mutable holder inside a composable context.
// Post: displays the error text in the theme's error color when `showError.value` is true;
//       renders nothing otherwise.
class WrongPasswordError(private val showError: MutableState<Boolean>) {
    @Composable
    fun Content() {
        // Reading the state value here subscribes this composable, so changing the flag adds or
        // removes the text.
        if (showError.value) {
            // The text comes from a resource, so it follows the device locale.
            Text(
                text = stringResource(R.string.hra_wrong_password_error),
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}
