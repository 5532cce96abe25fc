/*
 * Decides on each check whether to show the rating prompt, and records the user's answer in
 * PreferencesUtil's stored counter and flags. check returns early when the activity is missing or
 * finishing, or once never-show is set. Otherwise it increments the counter and builds the
 * AlertDialog only when the returned count reaches SHOW_AFTER. Any exception, including one from
 * the preference calls, is logged and swallowed, so a check never breaks the screen that calls it.
 */
package com.cylarix.cylarix.view1;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.util2.PreferencesUtil;
import com.ixreria.cylarix.R;

import timber.log.Timber;

/**
 * Asks the user, now and then, to rate the app in the store. Each check counts one use
 * (PreferencesUtil's review counter); at SHOW_AFTER uses the prompt shows: "Rate" opens the
 * store and "No thanks" ends the prompts for good, "Later" starts the count again.
 */
public class RateDialog2 {

    /**
     * The count is compared after it is incremented, so with 10 the prompt can first appear on the
     * tenth check.
     */
    static final int SHOW_AFTER = 10;

    public static void check(Activity activity, CylaRixService service) {
        try {
            if (activity == null || activity.isFinishing() || PreferencesUtil.INSTANCE.reviewCounterIsNeverShow()) {
                return;
            }
            // Returned counts below SHOW_AFTER end the check quietly. Any count at or above it
            // shows the prompt until one of the buttons changes the stored state.
            if (PreferencesUtil.INSTANCE.incrementReviewCounter() < SHOW_AFTER) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.rate_dialog_title)
                    .setMessage(R.string.rate_dialog_message)
                    .setPositiveButton(R.string.rate_dialog_rate, (d, w) -> {
                        // Never-show is set before the store is opened, so the prompt stops even
                        // when the store cannot be launched.
                        PreferencesUtil.INSTANCE.reviewCounterNeverShow();
                        try {
                            // The market scheme needs an app that can handle it; without one,
                            // ActivityNotFoundException is caught and only logged.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException ex) {
                            Timber.d("Rate dialog: " + ex.getMessage());
                        }
                    })
                    .setNeutralButton(R.string.rate_dialog_later, (d, w) -> {
                        // Resetting the count means another SHOW_AFTER checks must pass before the
                        // prompt can return.
                        PreferencesUtil.INSTANCE.reviewCounterReset();
                        PreferencesUtil.INSTANCE.reviewCounterShowAgain();
                    })
                    .setNegativeButton(R.string.rate_dialog_never, (d, w) -> PreferencesUtil.INSTANCE.reviewCounterNeverShow())
                    .show();
        } catch (Exception ex) {
            Timber.d("Rate dialog: " + ex.getMessage());
        }
    }
}
