/*
 * Watches soft keyboard visibility on Android 11 (API 30) and later and, when the keyboard closes
 * after having been shown, moves focus from the given layout back to the watched view.
 * setupKeyboardListener registers one global layout listener per call and keeps it in the shared
 * globalLayoutListener field, while keyboardHasOpened carries the shown or hidden state from one
 * layout pass to the next. removeKeyboardListener unregisters the stored listener and should run
 * before the view goes away.
 */
package com.cylarix.cylarix.view3

import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.core.view.WindowInsetsCompat

import timber.log.Timber

/**
 * Keyboard helper to set up keyboard listeners using InsetsCompat and ViewTreeObserver
 */
object KeyboardHelper {
    /**
     * Set on every layout pass where the keyboard is visible and cleared when it is hidden, so
     * focus moves only on a change from visible to hidden.
     */
    var keyboardHasOpened = false
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Set up keyboard listener using InsetsCompat
     */
    fun setupKeyboardListener(view: View?, layout: LinearLayout?) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                keyboardHasOpened = false
                // Drops the previously stored listener from this view's observer so that repeat
                // setup calls on the same view do not stack listeners.
                globalLayoutListener?.let { view?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
                view?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        try {
                            val isKeyboardShowing =
                                view.rootWindowInsets?.isVisible(WindowInsetsCompat.Type.ime())
                            if (isKeyboardShowing != null) {
                                if (!isKeyboardShowing) {
                                    if (keyboardHasOpened) {
                                        layout?.clearFocus()
                                        view.requestFocus()
                                    }
                                    keyboardHasOpened = false
                                } else {
                                    keyboardHasOpened = true
                                }
                            }
                        } catch (e: Exception) {
                            Timber.d("Error setting up keyboard listener: ${e.message}")
                        }
                    }
                }.also { globalLayoutListener = it })
            }
        } catch (e: Exception) {
            Timber.d("Error setting up keyboard listener: ${e.message}")
        }
    }

    /**
     * Remove keyboard listener
     */
    fun removeKeyboardListener(view: View?) {
        try {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
            globalLayoutListener = null
        } catch (e: Exception) {
            Timber.d("Error removing keyboard listener: ${e.message}")
        }
    }

}
