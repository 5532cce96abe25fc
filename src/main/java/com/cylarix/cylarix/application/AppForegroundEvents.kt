/*
 * Counts started activities to tell when the whole app leaves the foreground and later comes back,
 * and then announces the return on the default EventBus.
 */
package com.cylarix.cylarix.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import org.greenrobot.eventbus.EventBus

/**
 * Posts EVENT_FOREGROUND_APP each time the app comes back to the foreground: an activity starts
 * while none was started (not on the first launch, nor when a screen is recreated for a
 * configuration change).
 */
class AppForegroundEvents : Application.ActivityLifecycleCallbacks {
    /**
     * The number of activities between onStart and onStop. Switching screens never brings it to
     * zero, because the new activity starts before the old one stops.
     */
    private var started = 0
    private var wentToBackground = false

    override fun onActivityStarted(activity: Activity) {
        // The value is compared before it is incremented, so only the step from 0 to 1 counts, and
        // only after a real stay in the background: for example, home is pressed and the app is
        // reopened.
        if (started++ == 0 && wentToBackground) {
            wentToBackground = false
            EventBus.getDefault().post(BasicEvent(EventType.EVENT_FOREGROUND_APP))
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A stop during a configuration change leaves the flag unset, so the recreated screen's
        // start posts nothing.
        if (--started == 0 && !activity.isChangingConfigurations) wentToBackground = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
