/*
 * Base class that holds a single Dialog per fragment and can stretch that dialog's window to the
 * screen's width.
 */
package com.cylarix.cylarix.view1;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs. Subclasses build mDialog once in onCreateDialog and clear it in
 * onDismiss, so the next show builds it again.
 */
public abstract class BaseCylarixDialogFragment extends DialogFragment {
    /**
     * Null until a subclass builds it and again after the subclass clears it; updateWidth does
     * nothing while it is null.
     */
    protected Dialog mDialog;

    /**
     * Makes the dialog's window as wide as the screen and as tall as its content. Call after
     * setContentView.
     */
    protected void updateWidth() {
        if (mDialog == null || mDialog.getWindow() == null) return;
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window's current attributes are copied first, so only width and height change and
        // settings such as gravity are kept.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
