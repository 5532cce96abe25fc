package com.cylarix.cylarix.view1.program;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixreria.cylarix.R;

/** Congratulates the user on completing a program. */
public class CompletedProgramDialog {

    public CompletedProgramDialog() {
    }

    public void showPopUp(Activity activity, String programName) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.completed_program_title))
                .setMessage(activity.getString(R.string.completed_program_message, programName))
                .setPositiveButton(activity.getString(R.string.general_ok), (dialog, which) -> dialog.dismiss())
                .show();
    }
}
