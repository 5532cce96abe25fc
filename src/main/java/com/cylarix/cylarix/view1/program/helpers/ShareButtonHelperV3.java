/*
 * Shows or hides a program's share button and, on tap, opens the system share chooser with a
 * plain-text message. initShareButton shows the button only for Current or Completed programs. Its
 * click reads the progress percent at tap time, from group or individual progress, and passes it
 * with the name and banner address to share2. share2 picks the completed or the progress text,
 * adds the banner on its own line and starts the chooser.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;

/**
 * Sharing a program the user is in (or has completed): a text with its name and progress, and its
 * banner's address when it has one, handed to the system's share sheet (the program screen's
 * Share button and the Compose detail's).
 */
public class ShareButtonHelperV3 {

    public static void initShareButton(V3Program program, ImageButton btnShare, ProgramDetailActivity activity) {
        // Any other status hides the button and leaves no click listener, so a hidden button never
        // shares.
        if (program.getStatus() != V3Program.StatusEnum.Current && program.getStatus() != V3Program.StatusEnum.Completed) {
            btnShare.setVisibility(View.GONE);
            return;
        }
        btnShare.setVisibility(View.VISIBLE);
        btnShare.setOnClickListener(v -> {
            // Read inside the click, so the percent is the one the program holds at tap time, not
            // when the button was set up; a missing progress block gives null, which share2 shows
            // as 0.
            Float percent = program.isGroup()
                    ? (program.groupProgress == null ? null : program.groupProgress.percent)
                    : (program.progress == null ? null : program.progress.percent);
            share2(activity, program.name, program.banner == null ? null : program.banner.url, percent,
                    program.getStatus() == V3Program.StatusEnum.Completed);
        });
    }

    public static void share2(Context context, String name, String bannerUrl, Number percent, boolean completed) {
        // The completed text ignores percent; the progress text truncates it with intValue, so
        // 72.9 is shown as 72 and null as 0.
        String text = completed
                ? context.getString(R.string.share_challenge_completed, name)
                : context.getString(R.string.share_challenge_progress, name, percent == null ? 0 : percent.intValue());
        // The banner address is added only when it is non-null and non-empty, so a message without
        // a banner has no trailing blank line.
        if (bannerUrl != null && !bannerUrl.isEmpty()) {
            text = text + "\n" + bannerUrl;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, name);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, context.getString(R.string.program_detail_share_title));
        // Android only lets a non-Activity context start an activity with FLAG_ACTIVITY_NEW_TASK,
        // so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
