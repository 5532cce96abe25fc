/*
 * Shows a completion alert naming the program. OK just closes it. The other button opens
 * PastProgramsActivity with an extra saying it came from this popup.
 */
package com.cylarix.cylarix.view1.program;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.cylarix.cylarix.view3.home.past.PastProgramsActivity;
import com.ixreria.cylarix.R;

/** Congratulates the user on completing a program and offers the past activities. */
public class CompletedProgramDialog {

    public CompletedProgramDialog() {
    }

    /**
     * The activity must still be live: the builder and every string come from it, and show()
     * attaches the dialog to its window.
     */
    public void showPopUp(Activity activity, String programName) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.completed_program_title))
                .setMessage(activity.getString(R.string.completed_program_message, programName))
                .setPositiveButton(activity.getString(R.string.general_ok), (dialog, which) -> dialog.dismiss())
                .setNegativeButton(activity.getString(R.string.home_completed_view_past), (dialog, which) -> activity.startActivity(
                        new Intent(activity, PastProgramsActivity.class).putExtra("EXTRA_COMPLETED_PROGRAM_FROM_POPUP", true)))
                .show();
    }
}
