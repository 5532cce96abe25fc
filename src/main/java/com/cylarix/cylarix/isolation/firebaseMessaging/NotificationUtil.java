/*
 * Turns the extras of a tapped reminder into the challenge detail screen. It checks that there is
 * a challenge id, chooses whose challenge it is, and hands the request to AnnouncementClickHelper
 * with the app's service.
 */
package com.cylarix.cylarix.isolation.firebaseMessaging;

import android.app.Activity;
import android.content.Context;

import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.view1.announcements.AnnouncementClickHelper;

import timber.log.Timber;

/**
 * What a tapped reminder notification leads to once the user is logged in (LoginActivity reads the
 * notification's ChallengeId / ownerId / EntryDate extras, see NotificationUtil4): the challenge's
 * detail screen, fetched from the server.
 */
public class NotificationUtil {

    /**
     * Opens the challenge the reminder names. A reminder without an owner is taken to be the
     * user's company's challenge (entityId).
     */
    public static void handleReminderOpenChallenge(Context context, Activity activity, String challengeId, String ownerId,
                                                   String entryDate, String userId, String entityId,
                                                   AuthenticateV3Result.PreferredUnits preferredUnits) {
        // A reminder without a challenge id opens nothing.
        if (challengeId == null || challengeId.isEmpty()) {
            return;
        }
        // Example: an empty ownerId with entityId "E1" gives the owner "E1"; an ownerId of "U7" is
        // used as it is.
        String owner = ownerId == null || ownerId.isEmpty() ? entityId : ownerId;
        Timber.d("Notification: open challenge " + challengeId + " of " + owner + " for " + entryDate);
        AnnouncementClickHelper.openChallenge(activity, challengeId, owner, FakeDaggerNetworking.getCylaRixService());
    }
}
