/*
 * Holds process-wide static state for announcements. It splits one server response into carousel,
 * news-flash and one-time lists, and rebuilds them at most once every
 * ANNOUNCEMENT_TIMEOUT_MINUTES. It also tracks which carousel announcements a user has seen, using
 * a per-user preference set. The first rebuild that finds one-time announcements posts an event
 * asking the home page to show the popup.
 */
package com.cylarix.cylarix.view1.announcements;

import android.content.Context;

import com.cylarix.cylarix.network2.Announcement;
import com.cylarix.cylarix.network2.AnnouncementResponse;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.util2.AppModeUtil;
import com.cylarix.cylarix.util2.PreferencesUtil;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class HomeAnnouncementsHelper {
    /**
     * Set when the popup event is posted and never cleared here, so later rebuilds with new
     * one-time announcements post no further event.
     */
    public static boolean onetimePopupShown;
    public static LocalDateTime lastUpdated;
    public static ArrayList<Announcement> newsFlashAnnouncements = new ArrayList<Announcement>();
    public static ArrayList<Announcement> carouselAnnouncements = new ArrayList<Announcement>();
    public static ArrayList<Announcement> oneTimeAnnouncements = new ArrayList<Announcement>();
    private static ArrayList<Announcement> announcements = new ArrayList<Announcement>();
    private static int ANNOUNCEMENT_TIMEOUT_MINUTES = 2;
    private static String currentUser = null;
    /**
     * Seen announcement IDs for currentUser; null until loadViewedAnnouncements or
     * updateSeenAnnouncements assigns it.
     */
    private static Set<String> seenAnnouncements = null;

    public static void loadViewedAnnouncements(Context context, String userEmail) {
        // Reloads from preferences when the user key differs or no set is loaded yet, then
        // remembers the key.
        if ((currentUser != getUserKey(userEmail)) || (seenAnnouncements == null)) {
            seenAnnouncements = PreferencesUtil.INSTANCE.getAnnouncements(context, getUserKey(userEmail));
            currentUser = getUserKey(userEmail);
        }
    }


    /**
     * Replaces the stored set with the IDs of the current carousel, so IDs of announcements no
     * longer in the carousel are dropped rather than kept.
     */
    public static void updateSeenAnnouncements(Context context, AuthenticateV3Result authenticateV3Result) {
        Set<String> updatedSet = new HashSet<>();
        for (Announcement announcement : carouselAnnouncements) {
            updatedSet.add(announcement.getAnnouncementId());
        }

        PreferencesUtil.INSTANCE.updateAnnouncements(context, getUserKey(authenticateV3Result.getData().getUser().getEmail()), updatedSet);
        seenAnnouncements = updatedSet;
    }


    /**
     * Counts carousel items whose ID is absent from the loaded set. seenAnnouncements must already
     * have been assigned, or the contains call throws.
     */
    public static int unseenAnnouncementCount() {
        int unseen = 0;
        for (Announcement announcement : carouselAnnouncements) {
            if (!seenAnnouncements.contains(announcement.getAnnouncementId())) unseen++;
        }
        return unseen;
    }


    /**
     * Joins the environment name and the email with "--", so environment X and email E give
     * "X--E". If the environment cannot be read, every user falls back to the key "Error".
     */
    private static String getUserKey(String email) {
        try {
            return AppModeUtil.INSTANCE.getEnvironment().name() + "--" + email;
        } catch (Exception exc) {
            return "Error";
        }
    }

    public static void setAnnouncements3(AnnouncementResponse response) {

        // The first call always rebuilds; later calls rebuild only after more than 2 minutes. Data
        // set at 10:00 is rebuilt by a call at 10:03, but a call at 10:01 is ignored together with
        // its response.
        if (lastUpdated == null || LocalDateTime.now().isAfter(lastUpdated.plusMinutes(ANNOUNCEMENT_TIMEOUT_MINUTES))) {
            lastUpdated = LocalDateTime.now();

            // The response list replaces the previous one and each derived list is cleared and
            // refilled, so after a rebuild the lists hold only this response's items.
            announcements = response.getData();
            newsFlashAnnouncements.clear();
            carouselAnnouncements.clear();
            oneTimeAnnouncements.clear();

            for (Announcement announcement : announcements) {

                // Display type decides the list. HomePageImage items go to the carousel.
                // AnnouncementImage items go to the news-flash list, and unarchived ones also go
                // to the one-time list used by the popup.
                if (announcement.getDisplayType().equals("HomePageImage"))
                    HomeAnnouncementsHelper.carouselAnnouncements.add(announcement);

                if (announcement.getDisplayType().equals("AnnouncementImage")) {
                    HomeAnnouncementsHelper.newsFlashAnnouncements.add(announcement);
                    if (announcement.getIsArchived() == false)
                        HomeAnnouncementsHelper.oneTimeAnnouncements.add(announcement);
                }
            }
            if (HomeAnnouncementsHelper.oneTimeAnnouncements.size() > 0 && !onetimePopupShown) {
                onetimePopupShown = true;
                EventBus.getDefault().post(new BasicEvent(EventType.ShowOnetimePopupOnHomepage));
            }
        }
    }


}
