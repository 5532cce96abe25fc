package com.cylarix.cylarix.view1.program;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.ixreria.cylarix.R;

/**
 * Congratulates the user on a completed program. Written minimally by [challenge-detail] for the
 * Compose challenge detail; [program-detail] owns this dialog and completes it.
 */
public class CompletedProgramDialog {

    public void showPopUp(Activity activity, String programName) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.completed_program_title))
                .setMessage(activity.getString(R.string.completed_program_message, programName))
                .setPositiveButton(activity.getString(R.string.general_ok), null)
                .show();
    }
}
