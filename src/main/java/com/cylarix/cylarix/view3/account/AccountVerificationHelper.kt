/*
 * Builds a one-field numeric dialog on the given activity and hands the trimmed entry to
 * data.onCodeEntered when Verify is pressed; Cancel only closes it. The message fills in
 * data.phoneNumber, and the field gets R.id.txtVerificationCode as its id.
 */
package com.cylarix.cylarix.view3.account

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ixreria.cylarix.R

/** The dialog that asks for the code texted to the mobile number. */
object AccountVerificationHelper {

    fun showPhoneNumberVerificationDialog(activity: Activity, data: PhoneVerificationDialogData) {
        val codeField = EditText(activity).apply {
            id = R.id.txtVerificationCode
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = activity.getString(R.string.account_verification_code_hint)
        }
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.account_verification_title))
            .setMessage(activity.getString(R.string.account_verification_message, data.phoneNumber))
            .setView(codeField)
            .setPositiveButton(activity.getString(R.string.account_verification_verify)) { _, _ ->
                data.onCodeEntered(codeField.text.toString().trim())
            }
            .setNegativeButton(activity.getString(R.string.general_cancel)) { _, _ -> }
            .show()
    }
}
