/*
 * Draws the trailing show/hide button for a password field from two shared Compose state holders.
 * Nothing is drawn while the typed text is empty. A click flips the visibility flag through a
 * remembered PasswordVisibilityToggle. Content reads both holders, so typing or toggling
 * recomposes the button and swaps its glyph and label.
 */
package com.cylarix.cylarix.view4

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Show/hide password icon.
// Pre: `enteredText` and `isPasswordVisible` are non-null.
//      `isPasswordVisible` is a mutable holder inside a composable context.
// Post: Icon button with the matching Visibility/VisibilityOff glyph;
//       toggles `isPasswordVisible` on click; hidden when the text field is empty.
// Abstraction function for an object `ic`:
//   ic.enteredText   - current value of the password text field
//   ic.isPasswordVisible - whether the password is currently shown in plain text
// Interpretation invariant for ic:
//   ic.enteredText.value.length > 0 => the trailing icon button is rendered.
class PasswordVisibilityIconButton(
    private val enteredText: MutableState<String>,
    private val isPasswordVisible: MutableState<Boolean>,
) {
    /**
     * Content must be called from composable code; the class keeps no state of its own, only
     * references to the caller's holders.
     */
    @Composable
    fun Content() {
        // If the field is cleared, for example after a failed check, the button disappears even
        // when the visibility flag is still true.
        if (enteredText.value.isNotEmpty()) {
            // When the flag is true the Visibility glyph is shown, and when it is false
            // VisibilityOff is shown.
            val icon = if (isPasswordVisible.value)
                Icons.Outlined.Visibility else Icons.Outlined.VisibilityOff
            // The label names the action a click performs, so a hidden password is labelled "Show
            // password".
            val description = if (isPasswordVisible.value) "Hide password" else "Show password"

            // remember without keys keeps the first toggle instance across recompositions,
            // together with the holder it captured at that time.
            IconButton(
                onClick = remember { PasswordVisibilityToggle(isPasswordVisible) }
            ) {
                // Accessibility services read out the description.
                Icon(imageVector = icon, contentDescription = description)
            }
        }
    }
}
