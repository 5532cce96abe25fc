/*
 * Checks a typed password against a stored hash when clicked, and either passes the typed text to
 * the button's password callback or clears the field and raises an error flag. It only writes to
 * the shared state holders and never reads the error flag, so clearing that flag is left to other
 * code.
 */
package com.cylarix.cylarix.view4

import androidx.compose.runtime.MutableState
import com.cylarix.cylarix.util2.SecurePreferencesKotlin

// OnClick action: password verification.
// Pre: `correctPasswordHash` is the stored MD5 hash; `rightButton`, `enteredText`, and
//      `showError` are non-null; `rightButton.onClickWithPassword` is a valid completion callback.
// Post: if MD5(enteredText.value) == correctPasswordHash then
//           enteredText is unchanged and rightButton.onClickWithPassword(enteredText.value) is invoked;
//       otherwise enteredText is cleared to "" and showError is set to true.
class PasswordCheckAction(
    private val correctPasswordHash: String,
    private val rightButton: CommonDialogButtonForPassword,
    private val enteredText: MutableState<String>,
    private val showError: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Because the class implements () -> Unit, an instance can be passed directly wherever an
     * onClick lambda is expected.
     */
    override fun invoke() {
        // This is a plain string comparison, so the stored hash must use exactly the same format
        // and letter case as the md5 output.
        if (SecurePreferencesKotlin.md5(enteredText.value) == correctPasswordHash) {
            // showError is not touched on success, so an error raised by an earlier wrong attempt
            // stays set.
            rightButton.onClickWithPassword(enteredText.value)
        } else {
            // Clearing the text lets the user retype from scratch.
            enteredText.value = ""
            showError.value = true
        }
    }
}
