/*
 * Gives device tests the outside pieces they rely on. setUp swaps in a test WorkManager and wipes
 * the stored sign-in. installGoogleFit registers the Fit package with the shadow package manager,
 * and allowFitAccess stores an account holding the scopes of the given data types. setUp must come
 * first, since runDelayedWork needs the test driver it creates; waitUntil then idles the main
 * looper while workers and callbacks finish.
 */
package com.cylarix.cylarix.testsupport

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.fitness.data.DataType
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * What the devices tests need of the phone around the app: WorkManager (test scheduler, real
 * executors), the Google Fit app installed, and the Google account screen of Play services (not on
 * this machine), whose "Allow" stores the signed-in account with the granted Fit scopes where
 * play-services-auth keeps it.
 */
object FitTestSupport {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** A fresh WorkManager, and no Google account signed in (both outlive a test otherwise). */
    fun setUp() {
        // runCatching ignores any failure in closing the previous database, so a new test
        // WorkManager is always initialised after it.
        runCatching { WorkManagerTestInitHelper.closeWorkDatabase() }
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().build())
        zbn.zbc(context).zbd()
    }

    fun installGoogleFit() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.apps.fitness" })
    }

    /** The user allows reading these types on the Google account screen. */
    fun allowFitAccess(types: Set<DataType>) {
        // Each type gives its getScope(false) scope, and the set drops duplicates when types share
        // one.
        val scopes = types.map { it.getScope(false) }.toSet()
        // One argument is the current epoch second plus 3600, a time one hour after the test
        // starts.
        val account = GoogleSignInAccount.zaa(
            "1001", null, "alex.fit@mail.example", "Fit User", "Fit", "User", null,
            System.currentTimeMillis() / 1000 + 3600, "obfuscated-1001", scopes
        )
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account)
    }

    /** Lets the one-time (delayed) work with tag run now. */
    fun runDelayedWork(tag: String) {
        // The driver exists only for a WorkManager set up through WorkManagerTestInitHelper, so
        // setUp must run first or the !! throws.
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        // Only enqueued one-time requests have their delay cleared. Periodic work, and work under
        // the tag that is already running or finished, is left alone.
        WorkManager.getInstance(context).getWorkInfosByTag(tag).get()
            .filter { it.state == WorkInfo.State.ENQUEUED && it.periodicityInfo == null }
            .forEach { driver.setInitialDelayMet(it.id) }
    }

    /** Idles the main looper until condition holds (background work and callbacks land meanwhile). */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // The condition is checked before the deadline, so it gets at least one try even with a
        // zero timeout. fail throws, which ends the loop.
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("Timed out waiting for: $what")
            // The pause lets background threads make progress between idles.
            Thread.sleep(20)
        }
    }
}
