/*
 * Builds every reminder notification through one builder, so each carries the same title, progress
 * bar and tap target and differs only in its text and action buttons. Notifications are keyed by
 * challenge and day through notificationId, so a refused count, a saved answer or a later reminder
 * replaces the one shown. Answer buttons carry all of the reminder's data in their intent, so
 * NotificationActionReceiver can repost or replace the reminder without any stored state. The
 * channel is created again, in the given language, on every post.
 */
package com.cylarix.cylarix.isolation.firebaseMessaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.ixreria.cylarix.R;

/**
 * Posts the challenge-reminder notifications of MyFirebaseMessagingService: the challenge's title,
 * what to track and for which day, and its progress. A tap opens the app (its launcher) on the
 * challenge with the ChallengeId / ownerId / EntryDate extras that the launcher reads. A count
 * reminder takes the count as a reply, a yes/no reminder has Yes and No buttons: both answers go
 * with the entry token to NotificationActionReceiver, which saves them. A generic reminder has a
 * Track button that opens the challenge. Texts come from the given (language's) resources.
 */
public class NotificationUtil4 {

    /**
     * All reminders share this one channel, so the user turns them on or off together.
     */
    public static final String CHANNEL_ID = "challenge_reminders";

    /** The launcher, which opens the challenge after log-in (it is reached by name). */
    static final String LAUNCHER_CLASS = "com.cylarix.cylarix.view3.login.LoginActivity";
    /** The extras the launcher reads. */
    static final String EXTRA_CHALLENGE_ID = "ChallengeId";
    static final String EXTRA_OWNER_ID = "ownerId";
    static final String EXTRA_ENTRY_DATE = "EntryDate";

    /** The reply of a count reminder. */
    static final String KEY_COUNT = "Count";

    /**
     * Posts the count reminder with its question text. The receiver reposts the same layout with a
     * refusal text through postCountNotification.
     */
    public static void generateCountNotification(Context context, String title, String challengeId, String ownerId,
                                                 String entryDate, int progress, String trackerTitle, int min, int max,
                                                 String token, Resources resources) {
        postCountNotification(context, title, challengeId, ownerId, entryDate, progress, trackerTitle, min, max, token,
                resources, resources.getString(R.string.notification_reminder_text, trackerTitle, entryDate));
    }

    public static void generateYesNoNotification(Context context, String title, String challengeId, String ownerId,
                                                 String entryDate, int progress, String trackerTitle, String token,
                                                 Resources resources) {
        // Request codes derive from this id: the content intent uses id*4, Yes uses id*4+1 and No
        // uses id*4+2. With id 10 they are 40, 41 and 42.
        int id = notificationId(challengeId, entryDate);
        NotificationCompat.Builder builder = builder(context, title, challengeId, ownerId, entryDate, progress,
                resources.getString(R.string.notification_reminder_text, trackerTitle, entryDate), resources);
        // These fixed strings are what the server receives; only the button labels are translated.
        String[] answers = {"Yes", "No"};
        int[] labels = {R.string.notification_reminder_yes, R.string.notification_reminder_no};
        for (int i = 0; i < answers.length; i++) {
            Intent intent = answerIntent(context, NotificationActionReceiver.ACTION_ANSWER, title, challengeId, ownerId,
                    entryDate, progress, trackerTitle, token, resources);
            intent.putExtra(NotificationActionReceiver.EXTRA_VALUE, answers[i]);
            // Separate request codes are needed because Android matches PendingIntents while
            // ignoring their extras. With a single code, FLAG_UPDATE_CURRENT would give the Yes
            // button the No value.
            PendingIntent pending = PendingIntent.getBroadcast(context, id * 4 + 1 + i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(0, resources.getString(labels[i]), pending);
        }
        notify(context, id, builder);
    }

    public static void generateGenericNotification(Context context, String title, String challengeId, String ownerId,
                                                   String entryDate, int progress, String trackerTitle, Resources resources) {
        NotificationCompat.Builder builder = builder(context, title, challengeId, ownerId, entryDate, progress,
                resources.getString(R.string.notification_reminder_text, trackerTitle, entryDate), resources);
        // The Track button opens the same target as tapping the notification itself.
        builder.addAction(0, resources.getString(R.string.notification_reminder_track),
                openChallenge(context, challengeId, ownerId, entryDate));
        notify(context, notificationId(challengeId, entryDate), builder);
    }

    /** The count reminder with the given text (the question, or why the last reply was refused). */
    static void postCountNotification(Context context, String title, String challengeId, String ownerId, String entryDate,
                                      int progress, String trackerTitle, int min, int max, String token,
                                      Resources resources, String text) {
        int id = notificationId(challengeId, entryDate);
        Intent intent = answerIntent(context, NotificationActionReceiver.ACTION_COUNT, title, challengeId, ownerId,
                entryDate, progress, trackerTitle, token, resources);
        // The bounds travel with the reply, so the receiver can check it and show the same hint
        // again.
        intent.putExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_ENTRY_MIN, min);
        intent.putExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_ENTRY_MAX, max);
        // Mutable, so that the system can add the typed reply to the intent.
        PendingIntent pending = PendingIntent.getBroadcast(context, id * 4 + 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The hint names the allowed range (for example, 1 to 10) before the user types.
        RemoteInput input = new RemoteInput.Builder(KEY_COUNT)
                .setLabel(resources.getString(R.string.notification_reminder_count_hint, min, max))
                .build();
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(0,
                resources.getString(R.string.notification_reminder_enter_count), pending)
                .addRemoteInput(input)
                .build();
        // Uses the same id as earlier notifications for this challenge and day, so a refusal
        // replaces the reminder instead of adding a second one.
        notify(context, id, builder(context, title, challengeId, ownerId, entryDate, progress, text, resources).addAction(action));
    }

    /** Replaces the reminder with a plain message (the answer saved, or not) that opens the challenge. */
    static void postResult(Context context, String title, String challengeId, String ownerId, String entryDate,
                           int progress, String text, Resources resources) {
        // Built without action buttons, so the answer cannot be given again from this
        // notification.
        notify(context, notificationId(challengeId, entryDate),
                builder(context, title, challengeId, ownerId, entryDate, progress, text, resources));
    }

    /** One notification per challenge and day: a later one for the same day replaces it. */
    static int notificationId(String challengeId, String entryDate) {
        // Masking with 0xFFFFFF keeps 24 non-negative bits, so id*4+2 stays well inside the int
        // range. The same challenge and day always give the same id.
        return (challengeId + "|" + entryDate).hashCode() & 0xFFFFFF;
    }

    private static NotificationCompat.Builder builder(Context context, String title, String challengeId, String ownerId,
                                                      String entryDate, int progress, String text, Resources resources) {
        // On Android 8 and later a channel must exist before notify. Creating it again only
        // updates its name to the current language.
        createChannel(context, resources);
        // Progress is drawn against a maximum of 100, so it reads as a percentage; auto-cancel
        // removes the notification once it is tapped.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_reminder)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSubText(resources.getString(R.string.notification_reminder_progress, progress))
                .setProgress(100, progress, false)
                .setContentIntent(openChallenge(context, challengeId, ownerId, entryDate))
                .setAutoCancel(true);
    }

    private static PendingIntent openChallenge(Context context, String challengeId, String ownerId, String entryDate) {
        Intent intent = new Intent().setClassName(context, LAUNCHER_CLASS);
        intent.putExtra(EXTRA_CHALLENGE_ID, challengeId);
        intent.putExtra(EXTRA_OWNER_ID, ownerId);
        intent.putExtra(EXTRA_ENTRY_DATE, entryDate);
        // NEW_TASK is required to start an activity from outside any task. CLEAR_TOP brings the
        // login screen to the top and closes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code id*4 keeps this intent apart from the action broadcasts at id*4+1 and
        // id*4+2.
        return PendingIntent.getActivity(context, notificationId(challengeId, entryDate) * 4, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * What NotificationActionReceiver needs to save the answer and to post the reminder again, in
     * the reminder's language.
     */
    private static Intent answerIntent(Context context, String action, String title, String challengeId, String ownerId,
                                       String entryDate, int progress, String trackerTitle, String token,
                                       Resources resources) {
        // An explicit component, so only NotificationActionReceiver gets the answer.
        Intent intent = new Intent(context, NotificationActionReceiver.class).setAction(action);
        intent.putExtra(NotificationActionReceiver.EXTRA_TITLE, title);
        intent.putExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_CHALLENGE_ID, challengeId);
        intent.putExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_OWNER_ID, ownerId);
        intent.putExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_CHALLENGE_ENTRY_DATE, entryDate);
        intent.putExtra(NotificationActionReceiver.EXTRA_PROGRESS, progress);
        intent.putExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_TRACKER_TITLE, trackerTitle);
        intent.putExtra(MyFirebaseMessagingService.WR_CHALLENGE_REMINDER_ENTRY_TOKEN, token);
        // Only the first locale's language is kept; for example, German resources give "de". The
        // receiver rebuilds its resources from it.
        intent.putExtra(NotificationActionReceiver.EXTRA_LANGUAGE, resources.getConfiguration().getLocales().get(0).getLanguage());
        return intent;
    }

    private static void createChannel(Context context, Resources resources) {
        // Channels exist only from Android 8 (API 26); older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    resources.getString(R.string.notification_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        // Posting with an id that is already shown replaces that notification.
        context.getSystemService(NotificationManager.class).notify(id, builder.build());
    }
}
