/*
 * Starts the app process: it records the application context, sets up logging and Koin, then the
 * analytics helpers, and registers the lifecycle watchers early enough to see every activity from
 * the first one.
 */
package com.cylarix.cylarix.application

import android.app.Application
import android.content.Context
import com.cylarix.cylarix.isolation.belnovel.BelnovelHelper
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.koin.koinModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

open class CylaRixApplication : Application() {

    companion object {
        /** The application context that the preference helpers read (set first in onCreate). */
        @JvmField
        var applicationContext: Context? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so the helpers started below can already read it.
        Companion.applicationContext = this
        // A tree is planted only when none exists, so each log line is not printed twice.
        if (Timber.treeCount == 0) {
            Timber.plant(Timber.DebugTree())
        }
        startKoin {
            androidContext(this@CylaRixApplication)
            modules(koinModules)
        }
        PendoHelper.initPendo(this)
        BelnovelHelper.initBelnovel(this)
        registerActivityLifecycleCallbacks(AppForegroundEvents())
        registerActivityLifecycleCallbacks(com.cylarix.cylarix.view1.announcements.OnetimePopupOnHomepage())
    }
}
