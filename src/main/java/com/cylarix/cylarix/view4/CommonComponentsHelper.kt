/*
 * Lets XML screens show parts of the Compose kit by setting the content of a ComposeView they
 * already host. Every call replaces whatever the view showed before. Values are captured when the
 * call is made, so to show a change the screen calls the helper again. The bookmark dialog keeps
 * its own visible flag, which OK turns off.
 */
package com.cylarix.cylarix.view4

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource

import com.ixreria.cylarix.R

/**
 * Puts the Compose kit into the ComposeViews of the XML screens. Each call replaces what the view
 * showed before.
 */
object CommonComponentsHelper {
    fun initGenericHeaderHelper(composeView: ComposeView, title: String) {
        // No onBack is passed, so the back arrow finishes the activity found from the view's
        // context.
        composeView.setContent { GenericHeader(text = title) }
    }

    fun initGenericWithBookmarkHeaderHelper(composeView: ComposeView, title: String, isBookmarked: Boolean, onClick: () -> Unit) {
        // isBookmarked is fixed when this runs. To flip the icon after a tap, the caller has to
        // run this again.
        composeView.setContent { GenericHeaderWithBookmark(title = title, bookmarked = isBookmarked, bookmarkOnClick = onClick) }
    }

    fun initGenericWhiteButtonBlueBorderButton(button: ComposeView, icon: ImageVector?, text: String, clickCallback: () -> Unit) {
        // The button is always enabled.
        button.setContent { WhiteButtonBlueBorder(icon, text, true, clickCallback) }
    }

    /**
     * Shows the bookmark-limit dialog; OK closes it.
     */
    fun initBookmarkDialog(composeView: ComposeView, title: String, message: String) {
        // The flag is created outside setContent, so it belongs to this one content. After OK the
        // view shows nothing. Calling this again creates a new flag and shows the dialog again.
        val visibleState = mutableStateOf(true)
        composeView.setContent {
            var visible by visibleState
            if (visible) {
                CommonDialog(
                    title = title,
                    message = message,
                    button1 = CommonDialogButton(stringResource(R.string.general_ok), CommonColors.primaryBlue, { visible = false })
                )
            }
        }
    }

    /**
     * Shows a dialog that cannot be closed: its only button runs buttonAction (opening the store).
     */
    fun initForcedUpdateDialog(composeView: ComposeView, message: String, buttonAction: () -> Unit) {
        // There is no visible flag, and CommonDialog ignores dismiss requests, so the dialog stays
        // until the view's content is replaced.
        composeView.setContent {
            CommonDialog(
                title = null,
                message = message,
                button1 = CommonDialogButton(stringResource(R.string.general_update), CommonColors.primaryBlue, buttonAction)
            )
        }
    }
}
