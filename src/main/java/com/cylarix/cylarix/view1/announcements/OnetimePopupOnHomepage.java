/*
 * Activity-lifecycle listener that ties an EventBus subscription to the time the home screen is
 * started. When BottomNavActivity starts, it keeps that activity and registers; when the same
 * activity stops, it unregisters and forgets it. The subscriber reacts only to the one-time popup
 * event, and only while an activity is held, by opening AnnouncementsPopupActivity from it.
 */
package com.cylarix.cylarix.view1.announcements;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the one-time news flashes on the home page: while BottomNavActivity is started this
 * listens for ShowOnetimePopupOnHomepage (posted by HomeAnnouncementsHelper.setAnnouncements3) and
 * opens AnnouncementsPopupActivity over it. Registered by CylaRixApplication.
 */
public class OnetimePopupOnHomepage implements Application.ActivityLifecycleCallbacks {

    /**
     * This field is non-null exactly while this object is registered. That lets onActivityStarted
     * avoid a second register, which EventBus rejects.
     */
    private Activity home;

    /**
     * MAIN delivers the event on the UI thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasicEvent event) {
        if (event.getEventType() == EventType.ShowOnetimePopupOnHomepage && home != null) {
            home.startActivity(new Intent(home, AnnouncementsPopupActivity.class));
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Only the first home instance to start is tracked; another one starting while it is held
        // is ignored.
        if (activity instanceof BottomNavActivity && home == null) {
            home = activity;
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // This is an identity check, so another activity stopping leaves the subscription in
        // place.
        if (activity == home) {
            EventBus.getDefault().unregister(this);
            home = null;
        }
    }

    @Override public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityResumed(@NonNull Activity activity) {}
    @Override public void onActivityPaused(@NonNull Activity activity) {}
    @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
    @Override public void onActivityDestroyed(@NonNull Activity activity) {}
}
