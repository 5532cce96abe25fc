/*
 * Handles the reply field and the Yes/No buttons of reminder notifications. It rebuilds the
 * reminder's data and language from the extras that NotificationUtil4.answerIntent wrote and
 * checks a typed count. It then sends the answer to the server and shows the outcome in the same
 * notification slot. goAsync keeps the broadcast alive until the server callback finishes it.
 */
package com.cylarix.cylarix.isolation.firebaseMessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.reminders.ReminderAnswer;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Saves the answer given in a reminder notification (NotificationUtil4): the typed count of a count
 * reminder, or Yes/No of a yes/no reminder, sent with the reminder's entry token. A count that is
 * not a whole number from EntryMin to EntryMax is refused on the spot: the reminder comes back
 * saying so. Afterwards the reminder is replaced by a message that the answer was saved, or not;
 * either one opens the challenge when tapped.
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    /**
     * These action names tell the two kinds of answer apart and must match the actions
     * NotificationUtil4 sets on its intents.
     */
    static final String ACTION_ANSWER = "com.cylarix.cylarix.action.REMINDER_ANSWER";
    static final String ACTION_COUNT = "com.cylarix.cylarix.action.REMINDER_COUNT";

    static final String EXTRA_VALUE = "Value";
    static final String EXTRA_TITLE = "ChallengeTitle";
    static final String EXTRA_PROGRESS = "ChallengeProgress";
    static final String EXTRA_LANGUAGE = "Language";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String challengeId = intent.getStringExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_CHALLENGE_ID);
        String ownerId = intent.getStringExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_OWNER_ID);
        String entryDate = intent.getStringExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_CHALLENGE_ENTRY_DATE);
        String trackerTitle = intent.getStringExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_TRACKER_TITLE);
        String token = intent.getStringExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_ENTRY_TOKEN);
        int progress = intent.getIntExtra(EXTRA_PROGRESS, 0);
        // Built once, so the reposted reminder and the result messages come out in the reminder's
        // language rather than the device's.
        Resources resources = localized(context, intent.getStringExtra(EXTRA_LANGUAGE));

        String value;
        if (ACTION_COUNT.equals(intent.getAction())) {
            // Missing bounds default to 0, which allows only a count of 0.
            int min = intent.getIntExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_ENTRY_MIN, 0);
            int max = intent.getIntExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_ENTRY_MAX, 0);
            Integer count = null;
            Bundle results = RemoteInput.getResultsFromIntent(intent);
            CharSequence reply = results == null ? null : results.getCharSequence(NotificationUtil4.KEY_COUNT);
            try {
                // A missing reply makes reply.toString() throw, and text such as "abc" fails to
                // parse. Both exceptions are swallowed and leave count null, so the reply is
                // refused below.
                count = Integer.parseInt(reply.toString().trim());
            } catch (Exception ignored) {
            }
            // Example with bounds 1 to 10: the reply " 7 " trims to 7 and is sent as "7". The
            // replies "12" and "abc" repost the count reminder with the refusal text and send
            // nothing.
            if (count == null || count < min || count > max) {
                NotificationUtil4.postCountNotification(context, title, challengeId, ownerId, entryDate, progress,
                        trackerTitle, min, max, token, resources,
                        resources.getString(R.string.notification_reminder_count_invalid, min, max));
                return;
            }
            value = String.valueOf(count);
        } else if (ACTION_ANSWER.equals(intent.getAction())) {
            // Holds the fixed "Yes" or "No" that NotificationUtil4 put in the intent, not the
            // translated button label.
            value = intent.getStringExtra(EXTRA_VALUE);
        } else {
            // Any other action returns before goAsync, so nothing is left pending.
            return;
        }

        // The receiver stays alive until the server has answered.
        PendingResult pendingResult = goAsync();
        Call<Object> call = FakeDaggerNetworking.getCylaRixService().answerReminder(new ReminderAnswer(token, value));
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A response with an error status counts as not saved. Only a successful status
                // shows the saved text with the value and the day.
                String text = response.isSuccessful()
                        ? resources.getString(R.string.notification_reminder_saved, value, entryDate)
                        : resources.getString(R.string.notification_reminder_not_saved);
                NotificationUtil4.postResult(context, title, challengeId, ownerId, entryDate, progress, text, resources);
                pendingResult.finish();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure gives the same not-saved message, and that message still opens
                // the challenge when tapped.
                NotificationUtil4.postResult(context, title, challengeId, ownerId, entryDate, progress,
                        resources.getString(R.string.notification_reminder_not_saved), resources);
                pendingResult.finish();
            }
        });
    }

    /** The app's resources in the reminder's language (the app's own when none is given). */
    private static Resources localized(Context context, String language) {
        if (language == null) {
            return context.getResources();
        }
        // The configuration is copied, so the context's own locale stays as it was and only the
        // returned resources use the reminder's language.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config).getResources();
    }
}
