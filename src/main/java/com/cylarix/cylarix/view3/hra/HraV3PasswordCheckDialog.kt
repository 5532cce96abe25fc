/*
 * Guards HRA screens with a time-limited password check. requirePassword decides from the stored
 * last-use time, and showPopUp overlays a Compose dialog whose buttons report back on EventBus.
 */
package com.cylarix.cylarix.view3.hra

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.cylarix.cylarix.util2.PreferencesUtil
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.CommonDialogButtonForPassword
import com.cylarix.cylarix.view4.CommonDialogWithPasswordField
import com.ixreria.cylarix.R
import org.greenrobot.eventbus.EventBus
import java.time.LocalDateTime

/**
 * Asks for the user's password before HRA data is shown again. The right password restarts the
 * HRA timer and posts OnHraCheckSuccess; Cancel posts OnHraCheckFailure (HRA screens then close).
 */
class HraV3PasswordCheckDialog {

    companion object {
        /** Minutes the HRA stays open without a password after it was last used. */
        private const val HRA_TIMEOUT_MINUTES = 10L

        /** A password is needed when the HRA was never used on this device or not for a while. */
        @JvmStatic
        fun requirePassword(): Boolean {
            // No stored time means the HRA was never opened here, so a password is asked for.
            val lastUsed = PreferencesUtil.getHRATimer() ?: return true
            // For example, if the HRA was last used at 10:00, a password is asked from just after
            // 10:10. At exactly 10:10, isBefore is false, so no password is needed yet.
            return lastUsed.plusMinutes(HRA_TIMEOUT_MINUTES).isBefore(LocalDateTime.now())
        }
    }

    /** Shows the password dialog over the activity's content. */
    fun showPopUp(activity: Activity) {
        // The dialog is added straight into the activity's content view, not as a separate window.
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        val dialogView = ComposeView(activity)
        dialogView.setContent {
            CommonDialogWithPasswordField(
                headerText = activity.getString(R.string.hra_enter_password_title),
                bodyText = activity.getString(R.string.hra_enter_password_message),
                button1 = CommonDialogButton(activity.getString(R.string.general_cancel), null, {
                    // The overlay is removed before the event is posted, so it is already gone
                    // when listeners react.
                    root.removeView(dialogView)
                    EventBus.getDefault().post(BasicEvent(EventType.OnHraCheckFailure))
                }),
                button2 = CommonDialogButtonForPassword(activity.getString(R.string.general_ok), null) {
                    root.removeView(dialogView)
                    PreferencesUtil.updateHRATimer()
                    EventBus.getDefault().post(BasicEvent(EventType.OnHraCheckSuccess))
                },
            )
        }
        // Nothing else removes the overlay; it stays until one of its buttons is pressed.
        root.addView(dialogView)
    }
}
