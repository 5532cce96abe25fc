package com.cylarix.cylarix.testsupport

import android.os.Looper
import okhttp3.OkHttpClient
import org.junit.Assert.fail
import org.koin.java.KoinJavaComponent
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until value() is not null (a server answer arrives on another thread and
 * is handed to the main looper); fails after about thirty seconds.
 */
fun <T> idleUntil(value: () -> T?): T {
    repeat(1500) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    fail("timed out waiting on the main looper")
    throw IllegalStateException()
}

/** Runs the main looper until the app's requests are all answered and their callbacks have run. */
fun idleUntilRequestsDone() {
    val calls = KoinJavaComponent.get<OkHttpClient>(OkHttpClient::class.java).dispatcher
    idleUntil { true.takeIf { calls.runningCallsCount() + calls.queuedCallsCount() == 0 } }
    shadowOf(Looper.getMainLooper()).idle()
}
