package com.cylarix.cylarix.view1.program.helpers;

import android.content.Context;
import android.content.Intent;

import com.ixreria.cylarix.R;

/**
 * Shares a challenge through the system share sheet: its name, how far the user is (or that it is
 * completed) and its banner. Written minimally by [challenge-detail] for the Compose detail's Share
 * button; [program-detail] owns this helper and completes it.
 */
public class ShareButtonHelperV3 {

    public static void share2(Context context, String name, String bannerUrl, Number percent, boolean completed) {
        String text = completed
                ? context.getString(R.string.share_challenge_completed, name)
                : context.getString(R.string.share_challenge_progress, name, percent == null ? 0 : percent.intValue());
        if (bannerUrl != null && !bannerUrl.isEmpty()) {
            text = text + "\n" + bannerUrl;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
