/*
 * Handles incoming push messages. Each one is logged, and its data map is checked for a
 * "NotificationType" key whose value picks a handler; only "ChallengeTrackingReminder" is acted
 * on, and other values are ignored. handleChallengeReminder reads the reminder fields out of the
 * data map, parses the numeric ones, builds Resources in the requested language and hands
 * everything to one of three NotificationUtil4 generators, chosen by tracker type and entry token.
 * Any exception thrown on this path reaches the catch in onMessageReceived, is logged at debug
 * level and ends processing, so no notification is shown for that message.
 */
package com.cylarix.cylarix.isolation.firebaseMessaging;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper;

import java.util.Locale;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * A key in the data map, not a field of the notification payload. Messages without it are
     * logged and otherwise dropped.
     */
    private static final String WR_NOTIFICATION_TYPE = "NotificationType";

    private static final String WR_NOTIFICATION_TYPE_CHALLENGE_REMINDER = "ChallengeTrackingReminder";

    // data variables
    private static final String WR_CHALLENGE_REMINDER_CHALLENGE_TITLE = "ChallengeTitle";
    public static final String WR_CHALLENGE_REMINDER_TRACKER_TITLE = "TrackerDisplayName";
    public static final String WR_CHALLENGE_REMINDER_CHALLENGE_ID = "ChallengeId";
    public static final String WR_CHALLENGE_REMINDER_CHALLENGE_ENTRY_DATE = "EntryDate";
    private static final String WR_CHALLENGE_REMINDER_CHALLENGE_PROGRESS = "ChallengeProgress";
    public static final String WR_CHALLENGE_REMINDER_ENTRY_MAX = "EntryMax";
    public static final String WR_CHALLENGE_REMINDER_ENTRY_MIN = "EntryMin";
    public static final String WR_CHALLENGE_REMINDER_ENTRY_TOKEN = "EntryToken";

    /**
     * Its value is compared against "Count" and "YesNo" to choose the notification kind.
     */
    private static final String WR_CHALLENGE_REMINDER_TRACKER_TYPE = "TrackerType";

    public static final String WR_CHALLENGE_REMINDER_PREFERRED_LANGUAGE_CODE = "PreferredLanguageCode";
    public static final String WR_CHALLENGE_REMINDER_OWNER_ID = "OwnerId";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            Timber.d("-----------------------------------------");
            Timber.d("Message From: " + remoteMessage.getFrom());
            Timber.d("-----------------------------------------");

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Timber.d("Message data payload: " + remoteMessage.getData());
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Timber.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
            }

            if (remoteMessage.getData().containsKey(WR_NOTIFICATION_TYPE)) {
                switch (remoteMessage.getData().get(WR_NOTIFICATION_TYPE)) {
                    case WR_NOTIFICATION_TYPE_CHALLENGE_REMINDER:
                        handleChallengeReminder(remoteMessage);
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace, and the exception is not
            // rethrown.
            Timber.d("NOTIFICATION ERROR: " + e.getMessage());
        }
    }


    private void handleChallengeReminder(RemoteMessage remoteMessage) {
        String challengeTitle = "";
        String trackerTitle = "";
        String challengeId = "";
        String challengeEntryDate = "";
        int challengeProgress = 0;
        int entryMax = 0;
        int entryMin = 0;
        String entryToken = "";

        String trackerType = "";
        String preferredLanguageCode = "";
        String ownerId = "";

        // Logs every data entry, including ones this method does not read.
        for (String key : remoteMessage.getData().keySet()) {
            Timber.d("Key " + key + " : Value " + remoteMessage.getData().get(key));
        }

        String notificationType = remoteMessage.getData().get(WR_NOTIFICATION_TYPE);

        // Map lookups return null for absent keys, so these locals lose their "" defaults when a
        // key is missing. Only the language code and owner id below are guarded by containsKey, so
        // they stay "" instead.
        challengeTitle = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_CHALLENGE_TITLE);
        trackerTitle = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_TRACKER_TITLE);

        // A "TrackerName" entry, when present, takes priority over "TrackerDisplayName".
        if (remoteMessage.getData().containsKey("TrackerName"))
            trackerTitle = remoteMessage.getData().get("TrackerName");

        challengeId = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_CHALLENGE_ID);
        challengeEntryDate = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_CHALLENGE_ENTRY_DATE);
        String sChallengeProgress = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_CHALLENGE_PROGRESS);
        String sEntryMax = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_ENTRY_MAX);
        String sEntryMin = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_ENTRY_MIN);
        entryToken = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_ENTRY_TOKEN);

        trackerType = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_TRACKER_TYPE);
        // Keeping "" here matters because getLocalizedResource calls equals on this value.
        if (remoteMessage.getData().containsKey(WR_CHALLENGE_REMINDER_PREFERRED_LANGUAGE_CODE)) {
            preferredLanguageCode = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_PREFERRED_LANGUAGE_CODE);
        }
        if (remoteMessage.getData().containsKey(WR_CHALLENGE_REMINDER_OWNER_ID)) {
            ownerId = remoteMessage.getData().get(WR_CHALLENGE_REMINDER_OWNER_ID);
        }

        Timber.d("Remote Reminder");
        Timber.d(" * NotificationType:" + notificationType);
        Timber.d(" * ChallengeTitle:" + challengeTitle);
        Timber.d(" * TrackerDisplayName:" + trackerTitle);
        Timber.d(" * ChallengeId:" + challengeId);
        Timber.d(" * EntryDate:" + challengeEntryDate);
        Timber.d(" * ChallengeProgress:" + sChallengeProgress);
        Timber.d(" * EntryMax:" + sEntryMax);
        Timber.d(" * EntryMin:" + sEntryMin);
        Timber.d(" * EntryToken:" + entryToken);
        Timber.d(" * TrackerType:" + trackerType);
        Timber.d(" * PreferredLanguageCode:" + preferredLanguageCode);
        Timber.d(" * OwnerId:" + ownerId);

        // convert values
        try {
            // A missing or non-numeric value (null, "abc") makes parseInt throw, and the empty
            // catch leaves progress at 0; "42" gives 42.
            challengeProgress = Integer.parseInt(sChallengeProgress);
        } catch (Exception e) {
        }

        Timber.d("Android SDK: " + Build.VERSION.SDK_INT);
        // The localized Resources are built once, before the branch, and passed to whichever
        // generator runs. Both specific kinds need a non-empty entry token. For example,
        // trackerType "Count" with token "t1" gives a count notification, while "Count" with no
        // token, or another type such as "Text", falls through to the generic one.
        Resources resource = getLocalizedResource(MyFirebaseMessagingService.this, preferredLanguageCode);

        // Get correct notification summary and generate notification
        if (trackerType != null && trackerType.equals("Count") && entryToken != null && entryToken.length() > 0) {
            // Min and max are parsed only for Count trackers, the only generator that takes them.
            // A failed parse leaves the value at 0.
            try {
                entryMax = Integer.parseInt(sEntryMax);
            } catch (Exception e) {
            }
            try {
                entryMin = Integer.parseInt(sEntryMin);
            } catch (Exception e) {
            }

            // -- get notification
            NotificationUtil4.generateCountNotification(MyFirebaseMessagingService.this, challengeTitle,
                    challengeId, ownerId, challengeEntryDate, challengeProgress, trackerTitle, entryMin, entryMax, entryToken, resource);
        }
        else if (trackerType != null && trackerType.equals("YesNo") && entryToken != null && entryToken.length() > 0) {
            // -- get notification
            NotificationUtil4.generateYesNoNotification(MyFirebaseMessagingService.this, challengeTitle,
                    challengeId, ownerId, challengeEntryDate, challengeProgress, trackerTitle, entryToken, resource);
        } else {
            // -- get notification
            NotificationUtil4.generateGenericNotification(MyFirebaseMessagingService.this, challengeTitle,
                    challengeId, ownerId, challengeEntryDate, challengeProgress, trackerTitle, resource);
        }
    }

    /**
     * Builds resources for the given language code ("es-419" gives Spanish, anything else English).
     */
    private Resources getLocalizedResource(Context context, String languageCode) {
        // Only the locale on this configuration is changed below; other settings come from the
        // context's current resources.
        Configuration config = context.getResources().getConfiguration();
        MultiLingualHelper.Language lang = MultiLingualHelper.Language.English;
        if (languageCode.equals("es-419"))
            lang = MultiLingualHelper.Language.Spanish;

        // The code comes from MultiLingualHelper for the chosen Language, so only the English or
        // Spanish code can result.
        Locale locale = new Locale(MultiLingualHelper.getLanguageCodeAndroid(lang));
        config.locale = locale;

        DisplayMetrics dm = new DisplayMetrics();
        // Combines the app's assets with the localized configuration and a newly constructed
        // DisplayMetrics, giving a Resources object separate from the context's own.
        Resources res = new Resources(context.getAssets(), dm, config);
        return res;
    }

}
