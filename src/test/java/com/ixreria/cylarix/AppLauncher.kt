/*
 * Starts the app's launcher activity under Robolectric, lets it settle and saves a PNG of the
 * window through PixelCopy. It then prints the test backend's base URL, the screenshot path and
 * the seeded sign-ins. The launcher class is found at run time from the package manager's launch
 * intent, and the activity is built with that same intent. main runs this test through JUnitCore,
 * prints each failure's trace and exits with 0 on success and 1 otherwise.
 */
package com.ixreria.cylarix

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.testsupport.TestBackend
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The start command: starts the app under Robolectric from the manifest's MAIN/LAUNCHER activity
 * (LoginActivity), pointed at the backend stand-in on this machine (TestCylaRixApplication starts
 * it and sets cylarix.api.baseUrl), lets it settle, writes a PNG of the screen and prints where it
 * is, with the seeded users one can log in with. Not matched by surefire's default includes, so a
 * plain `mvn test` skips it:
 *   mvn -q test-compile exec:exec@start-app
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test fun launch() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Runs main-looper tasks due within the next 500 ms, so posted startup work is done before
        // the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // pixelCopy needs the native graphics mode this class enables.
        val png = Screenshots.pixelCopy(activity, "launch-" + cls.simpleName)
        println("Backend stand-in: ${TestBackend.server.baseUrl()}")
        println("Started ${cls.name}; screenshot: ${png.absolutePath}")
        println("Seeded users (e-mail / password):")
        println("  ${TestBackend.USER_EMAIL} / ${TestBackend.USER_PASSWORD}")
        println("  ${TestBackend.OTHER_EMAIL} / ${TestBackend.OTHER_PASSWORD} (has wellness notices to answer first)")
    }

    companion object {
        @JvmStatic fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            // System.exit ends the JVM even if other threads are still running, and its code tells
            // the caller whether the launch passed.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
