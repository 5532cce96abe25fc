/*
 * Fills the given ComposeView with DeleteAccountRequestRow, so a view-based screen can host that
 * composable row.
 */
package com.cylarix.cylarix.view4.deleteAccount

import androidx.compose.ui.platform.ComposeView

/** Puts the settings screen's delete-account row into its ComposeView. */
object DeleteAccountHelper {
    fun initDeleteAccountRowHelper(composeView: ComposeView) {
        composeView.setContent { DeleteAccountRequestRow() }
    }
}
