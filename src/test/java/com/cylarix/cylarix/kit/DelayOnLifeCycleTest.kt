/*
 * Checks the delayOnLifeCycle extension and the error snackbar against Robolectric's paused main
 * looper, which idle() advances by exact milliseconds. A view inside a set-up ComponentActivity
 * runs its block once the delay elapses, but not if the activity is destroyed first. A view with
 * no lifecycle owner gets null back. The snackbar test finds the bar as the last child of the
 * content frame and checks its colour and timeout.
 */
package com.cylarix.cylarix.kit

import android.graphics.drawable.ColorDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.util2.Delay
import com.cylarix.cylarix.util2.delayOnLifeCycle
import com.cylarix.cylarix.view3.SnackBarHelper
import com.google.android.material.snackbar.Snackbar
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DelayOnLifeCycleTest {
    /**
     * Returns the controller along with the view, so tests can move the activity through its
     * lifecycle.
     */
    private fun screen(): Pair<org.robolectric.android.controller.ActivityController<ComponentActivity>, View> {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val view = FrameLayout(controller.get())
        controller.get().setContentView(view)
        return controller to view
    }

    private fun idle(millis: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun runsAfterTheDelayAndNotAfterTheScreenIsDestroyed() {
        val (controller, view) = screen()
        var runs = 0
        view.delayOnLifeCycle(Delay.TwoSeconds) { runs++ }
        // TwoSeconds fires at exactly 2,000 ms: nothing has run at 1,999 ms, and one more
        // millisecond triggers the run.
        idle(1_999)
        assertEquals(0, runs)
        idle(1)
        assertEquals(1, runs)

        view.delayOnLifeCycle(Delay.OneSecond) { runs++ }
        // Destroying the activity before the one-second delay elapses cancels the block, so idling
        // another 2,000 ms leaves runs at 1.
        controller.pause().stop().destroy()
        idle(2_000)
        assertEquals(1, runs)

        // A bare View from the application context has no lifecycle to tie the delay to, and the
        // call returns null.
        assertNull(View(ApplicationProvider.getApplicationContext()).delayOnLifeCycle(Delay.HalfSecond) { runs++ })
    }

    @Test
    fun errorSnackBarShowsInRedAndHidesAfterFiveSeconds() {
        val (_, view) = screen()
        SnackBarHelper.showLongSnackBar(view, "Could not save", true)
        // idle(0) runs the pending main-thread work that adds the snackbar to the layout.
        idle(0)
        val content = (view.parent as FrameLayout)
        // The snackbar is attached to the content FrameLayout that holds the view, as its last
        // child.
        val snackbarView = content.getChildAt(content.childCount - 1) as Snackbar.SnackbarLayout
        assertEquals(ContextCompat.getColor(view.context, R.color.error_red), (snackbarView.background as ColorDrawable).color)
        assertTrue(snackbarView.isShown)
        // The error bar has been removed one second past the five-second mark.
        idle(Delay.FiveSeconds.millis + 1_000)
        assertFalse(snackbarView.isAttachedToWindow)
    }
}
