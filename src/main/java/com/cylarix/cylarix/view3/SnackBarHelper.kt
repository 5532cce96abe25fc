/*
 * Shows styled snackbars with white, centred text of at most five lines on either an error or a
 * default background, with extra side margins. showLongSnackBar builds and shows the bar and then
 * schedules its own dismissal through delayOnLifeCycle. showLongSnackBarWithDelay wraps that same
 * call in a further Delay.TwoSeconds wait on the same view.
 */
package com.cylarix.cylarix.view3

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.snackbar.Snackbar
import com.ireward.htmlcompose.R
import com.cylarix.cylarix.util2.Delay
import com.cylarix.cylarix.util2.delayOnLifeCycle

/**
 * Helper Util to show snack bars
 */
object SnackBarHelper {

    /**
     * Util to show long snack bars
     * @param view - The Fragment's or Activity's View
     * @param message - The message to display
     * @param isError - True if the message is an error
     */
    fun showLongSnackBar(view: View, message: String, isError: Boolean) {
        // Created as indefinite so it stays up until the scheduled dismissal below closes it after
        // Delay.FiveSeconds.
        val snackBar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
        val snackBarView = snackBar.view
        val resources = view.resources
        val snackBarMessage = snackBarView.findViewById<TextView>(
            R.id.snackbar_text
        )
        snackBarMessage.apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PT, 8f)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            maxLines = 5
        }
        if (isError) {
            snackBar.view.setBackgroundColor(
                view.resources.getColor(
                    com.ixreria.cylarix.R.color.error_red
                )
            )
        } else {
            snackBar.view.setBackgroundColor(
                view.resources.getColor(
                    com.ixreria.cylarix.R.color.snackbar_background_default
                )
            )
        }
        // The cast requires the snackbar view's layout params to be FrameLayout.LayoutParams;
        // otherwise a ClassCastException ends the call before show.
        val layoutParams = snackBarView.layoutParams as FrameLayout.LayoutParams
        // Converts 20 dp to pixels for the current density, e.g. 20 × 2.0 = 40 px, which is added
        // to the existing left and right margins only.
        var margin: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            resources.displayMetrics
        ).toInt()
        layoutParams.setMargins(
            layoutParams.leftMargin + margin,
            layoutParams.topMargin,
            layoutParams.rightMargin + margin,
            layoutParams.bottomMargin
        )
        snackBarView.layoutParams = layoutParams
        snackBar.show()
        hideSnackBar(snackBar, view)
    }

    /**
     * Util to delay showing snack bars
     */
    fun showLongSnackBarWithDelay(view: View, message: String, isError: Boolean) {
        view.delayOnLifeCycle(Delay.TwoSeconds, block = {
            showLongSnackBar(view, message, isError)
        })
    }

    /**
     * Hide snack bar after 5 seconds
     */
    private fun hideSnackBar(snackbar: Snackbar, view: View) {
        view.delayOnLifeCycle(Delay.FiveSeconds, block = {
            snackbar.dismiss()
        })
    }
}
