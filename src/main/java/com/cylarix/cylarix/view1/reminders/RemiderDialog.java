/*
 * Builds a plain alert from the reminder title and message strings whose only OK button dismisses
 * the fragment, and stores it in the base class's mDialog field before returning it.
 */
package com.cylarix.cylarix.view1.reminders;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;

/**
 * Tells the user that text reminders need a verified mobile number with texting turned on.
 * Shown by RemindersActivityV3 when text reminders are switched on without one; OK dismisses it.
 */
public class RemiderDialog extends BaseCylarixDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // only builds while it has an activity.
        mDialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.reminders_dialog_mobile_title)
                .setMessage(R.string.reminders_dialog_mobile_message)
                .setPositiveButton(R.string.general_ok, (dialog, which) -> dismiss())
                .create();
        return mDialog;
    }
}
