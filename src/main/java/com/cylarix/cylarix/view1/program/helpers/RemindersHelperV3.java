/*
 * Wires and colours the reminders button of a program. Both states start hidden, and nothing more
 * happens unless the program is current, has trackers and is not web-only. Otherwise all three
 * views open RemindersActivityV3 with the program, and the program's reminder settings are
 * fetched. The answer decides whether the green or the grey state shows.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.reminders.ReminderData;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view1.reminders.RemindersActivityV3;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The reminders button of a current, tracked program: green (enabledLayout) when a push or text
 * reminder is on, grey otherwise; either opens the program's reminder settings.
 */
public class RemindersHelperV3 {

    public static void initReminderButton(V3Program program, ImageButton btnGrey, ImageView btnGreen,
                                          RelativeLayout enabledLayout, CylaRixService service) {
        // Hidden first, so nothing shows until the server answers, and nothing at all for a
        // program that does not qualify.
        btnGrey.setVisibility(View.GONE);
        enabledLayout.setVisibility(View.GONE);
        if (program.getStatus() != V3Program.StatusEnum.Current || program.trackerIds == null
                || program.trackerIds.isEmpty() || program.isWebOnly()) {
            return;
        }
        View.OnClickListener open = v -> {
            Bundle extras = new Bundle();
            // Wrapped with Parceler under "EXTRA_PROGRAM", so the receiving side has to unwrap
            // that same key.
            extras.putParcelable("EXTRA_PROGRAM", Parcels.wrap(program));
            Intent intent = new Intent(v.getContext(), RemindersActivityV3.class);
            intent.putExtras(extras);
            v.getContext().startActivity(intent);
        };
        btnGrey.setOnClickListener(open);
        enabledLayout.setOnClickListener(open);
        btnGreen.setOnClickListener(open);

        Call<ReminderData> call = service.getChallengeReminders(program.challengeId);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<ReminderData>(call) {
            @Override
            public void onResponse(Call<ReminderData> call, Response<ReminderData> response) {
                ReminderData data = response.body();
                // On when either the push or the SMS reminder is enabled; an empty body or two
                // disabled reminders count as off and show grey.
                boolean on = data != null
                        && ((data.notificationReminder != null && data.notificationReminder.isEnabled)
                        || (data.smsReminder != null && data.smsReminder.isEnabled));
                btnGrey.setVisibility(on ? View.GONE : View.VISIBLE);
                enabledLayout.setVisibility(on ? View.VISIBLE : View.GONE);
                btnGreen.setVisibility(on ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<ReminderData> call, Throwable t) {
                // On failure only the grey button appears, so the settings can still be opened.
                btnGrey.setVisibility(View.VISIBLE);
            }
        });
    }
}
