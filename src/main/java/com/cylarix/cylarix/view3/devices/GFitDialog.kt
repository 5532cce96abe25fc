/*
 * Confirmation dialog shown before a Google Fit link; it only broadcasts the user's choice.
 */
package com.cylarix.cylarix.view3.devices

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import org.greenrobot.eventbus.EventBus

/**
 * Explains the Google Fit link before it starts; Connect posts EventType.GFitButton, which
 * DevicesActivity answers by starting the link.
 */
class GFitDialog : DialogFragment() {
    /**
     * Built anew by the fragment each time. Connect posts on EventBus and then dismisses as alert
     * buttons do; Cancel has no listener and only dismisses, so nothing is posted.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.gfit_dialog_title)
            .setMessage(R.string.gfit_dialog_body)
            .setPositiveButton(R.string.gfit_dialog_connect) { _, _ -> EventBus.getDefault().post(BasicEvent(EventType.GFitButton)) }
            .setNegativeButton(R.string.general_cancel, null)
            .create()
}
