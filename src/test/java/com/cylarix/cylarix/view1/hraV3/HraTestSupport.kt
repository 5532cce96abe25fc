/*
 * Holds shared helpers for the HRA tests. One is a polling wait that drives the Robolectric main
 * looper; the others search view trees for rows and widgets by text or type.
 */
package com.cylarix.cylarix.view1.hraV3

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (Retrofit answers, LiveData, layout) until done() holds. */
fun waitUntil(what: String, done: () -> Boolean) {
    // Gives up after ten seconds of wall-clock time. Each pass idles the looper, tests done, then
    // sleeps 20 ms so background threads can post their results.
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("Timed out waiting for $what")
}

/** The row of a list whose views include a TextView with exactly this text. */
fun RecyclerView.rowWithText(text: String): View? {
    for (i in 0 until childCount) {
        val row = getChildAt(i)
        // EditText is a TextView too, so without this exclusion a row would also match on text a
        // user typed.
        if (row.descendants().any { it is TextView && it !is EditText && it.text.toString() == text }) return row
    }
    return null
}

/**
 * The walk is depth-first, parent before children, so first() returns the outermost match in
 * layout order.
 */
fun View.descendants(): List<View> =
    if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).descendants() } else listOf(this)

inline fun <reified T : View> View.first(): T = descendants().filterIsInstance<T>().first()
