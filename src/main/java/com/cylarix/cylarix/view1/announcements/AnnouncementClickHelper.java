/*
 * Turns a tapped announcement into navigation. getAction reduces the link destination and video
 * flag to one ClickAction, and handleClick then starts the matching screen, browser or video
 * player. Challenge links go through openChallenge, which fetches the challenge detail with retry
 * and opens the detail screen from the callback. zoom opens the announcement image full screen.
 * Reward-statement and user-profile taps set a flag on a shared helper object and mark rewards
 * dirty before starting the bottom-navigation activity.
 */
package com.cylarix.cylarix.view1.announcements;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network2.Announcement;
import com.cylarix.cylarix.repositories.programs.HomeStubHelper;
import com.cylarix.cylarix.view1.FullScreenImageLandscapeActivity;
import com.cylarix.cylarix.view1.FullscreenVideoActivity2;
import com.cylarix.cylarix.view1.hraV3.HraV3Activity;
import com.cylarix.cylarix.view1.hraV3.results.HraResultActivityV3;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity;
import com.cylarix.cylarix.view4.rewards.RewardsRefreshHelper;
import com.cylarix.cylarix.view4.rewards.RewardsScreenHelper;
import com.cylarix.cylarix.view4.you.YouScreenHelper;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class AnnouncementClickHelper {

    private enum ClickAction {
        none,
        webLink,
        video,
        internalChallenge,
        internalHealthProfile,
        internalHRA,
        internalRewardStatement,
        internalTrackers,
        internalUserProfile
    }


    /**
     * Hands the announcement's image URI as a string extra keyed EXTRA_IMAGE_URI to the landscape
     * full-screen image activity.
     */
    public static void zoom(Context context, Announcement announcement) {

        Bundle extras = new Bundle();
        extras.putString("EXTRA_IMAGE_URI", announcement.getImage());

        Intent fullScreenIntent = new Intent(context, FullScreenImageLandscapeActivity.class);
        fullScreenIntent.putExtras(extras);
        context.startActivity(fullScreenIntent);
    }


    /**
     * Dispatches on the single action that getAction returns. Any exception raised while reading
     * the link, parsing it or starting an activity is caught below and only logged, so a bad
     * announcement leaves the tap with no visible effect. An example is a null destination, or no
     * installed app that can open a web URI.
     */
    public static void handleClick(Context context, Announcement announcement, FragmentManager fragmentManager, CylaRixService service, String entityId) {

        try {

            ClickAction action = getAction(announcement);

            switch (action) {
                case none:
                    break;

                case webLink: {
                    // Reached only by a non-blank destination that matched none of the internal
                    // markers; whatever app handles that URI opens it.
                    final Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(announcement.getLinkDestination()));
                    context.startActivity(urlIntent);
                    break;
                }

                case video: {
                    Intent videoIntent = new Intent(context, FullscreenVideoActivity2.class);
                    Bundle extras = new Bundle();
                    extras.putString("EXTRA_VIDEO_URI", announcement.getVideoUrl());
                    videoIntent.putExtras(extras);
                    context.startActivity(videoIntent);
                    break;
                }

                case internalChallenge: {

                    // The challenge ID follows the "Activity-Id" or "Challenge-Id" marker that gave
                    // this action and the one separator after it ("Activity-Id-<challenge id>").
                    String link = announcement.getLinkDestination();
                    String marker = link.contains("Activity-Id") ? "Activity-Id" : "Challenge-Id";
                    // For "…/Challenge-Id-123", indexOf finds where the marker starts, adding its
                    // length lands on "-123", and substring(1) drops the separator to give "123".
                    // Any text after the ID stays part of it.
                    String challengeID = link.substring(link.indexOf(marker) + marker.length()).substring(1);

                    openChallenge(context, challengeID, entityId, service);


                    break;
                }
                case internalHealthProfile: {
                    Intent hraResultIntent = new Intent(context, HraResultActivityV3.class);
                    context.startActivity(hraResultIntent);

                    break;
                }
                case internalHRA: {
                    Intent hraIntent = new Intent(context, HraV3Activity.class);
                    context.startActivity(hraIntent);
                    break;
                }
                // The shared rewards flag and the dirty mark are both set before BottomNavActivity
                // is started, so they are already in place when it launches.
                case internalRewardStatement: {
                    RewardsScreenHelper.INSTANCE.setRewardsScreenFromAnnouncement(true);
                    RewardsRefreshHelper.INSTANCE.setIsDirty();
                    Intent intent = new Intent(context, BottomNavActivity.class);
                    context.startActivity(intent);
                    break;
                }

                case internalTrackers:
                    break;
                case internalUserProfile: {
                    // Same order as the reward statement case, but sets the You screen flag
                    // instead of the rewards screen flag.
                    YouScreenHelper.INSTANCE.setYouScreenFromAnnouncement(true);
                    RewardsRefreshHelper.INSTANCE.setIsDirty();
                    Intent intent = new Intent(context, BottomNavActivity.class);
                    context.startActivity(intent);
                    break;
                }

                default:
                    break;
            }
        } catch (Exception exc) {
            // Only a debug log records the failure; the user sees nothing happen.
            Timber.d("Error Handling Click");

        }
    }


    /**
     * Checks run top to bottom and the first match wins. A video flag therefore overrides any
     * link, and a destination containing both "health/profile" and "Activity-Id" counts as the
     * health profile. A non-blank link becomes webLink only when no marker matches, and a blank or
     * whitespace-only link gives none. A null destination throws at the first contains call, which
     * handleClick catches.
     */
    private static ClickAction getAction(Announcement announcement) {

        if (announcement.getHasVideoLink())
            return ClickAction.video;
        if (announcement.getLinkDestination().contains("health/profile"))
            return ClickAction.internalHealthProfile;
        if (announcement.getLinkDestination().contains("hra/assessments"))
            return ClickAction.internalHRA;
        if (announcement.getLinkDestination().contains("reward/statement"))
            return ClickAction.internalRewardStatement;
        if (announcement.getLinkDestination().contains("trackers/tracker#/tracker"))
            //TODO: Trackers View
            return ClickAction.internalTrackers;
        if (announcement.getLinkDestination().contains("userprofile"))
            return ClickAction.internalUserProfile;
        if (announcement.getLinkDestination().contains("Activity-Id") || announcement.getLinkDestination().contains("Challenge-Id"))
            return ClickAction.internalChallenge;

        if (announcement.getLinkDestination().trim().length() > 0)
            return ClickAction.webLink;

        return ClickAction.none;
    }

    /**
     * Requests the challenge detail for this entity. On a non-null body, the V3 program is
     * converted to the stub program form and passed to ProgramDetailActivity. A null body or a
     * network failure is only logged, so nothing opens. The context is captured by the callback
     * and used only after the response arrives.
     */
    public static void openChallenge(Context context, String challengeID, String entityId, CylaRixService service) {

        Call<V3DetailResponse> challenges = service.getChallengeDetail(challengeID, entityId);
        RetryUtil.enqueueWithRetry(challenges, new CallbackWithRetry<V3DetailResponse>(challenges) {
            @Override
            public void onResponse(Call<V3DetailResponse> call, Response<V3DetailResponse> response) {

                V3DetailResponse body = response.body();
                if (body == null) {
                    Timber.d("Notification: API_CHALLENGE_GET_DETAIL error");
                    return;
                }

                V3Program program = body.program;
                ProgramDetailActivity.openChallengeDetail(HomeStubHelper.INSTANCE.oldV3ProgramToStubProgram(program), context, null, false, null, null);

            }

            @Override
            public void onFailure(Call<V3DetailResponse> call, Throwable t) {
                Timber.d("Notification: API_CHALLENGE_GET_DETAIL error");
            }
        });

    }


}
