/*
 * Shows the settings screen's support contacts and version in a ComposeView. The object's method
 * only passes its three texts to SettingsInformation, which lays them out.
 */
package com.cylarix.cylarix.view4.you

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.cylarix.cylarix.view4.CommonTextStyles

/** The information block at the foot of the settings screen: support e-mail and phone (when set) and the version. */
object SettingsComponents {

    fun initUniversityCourseHeaderHelper(composeView: ComposeView, supportEmailText: String?, supportPhoneNumberText: String?, versionText: String) {
        composeView.setContent { SettingsInformation(supportEmailText, supportPhoneNumberText, versionText) }
    }
}

@Composable
fun SettingsInformation(supportEmailText: String?, supportPhoneNumberText: String?, versionText: String) {
    Column(modifier = Modifier.padding(horizontal = 25.dp, vertical = 20.dp)) {
        // A null e-mail or phone drops its line entirely, while an empty string still takes a line
        // with its 10 dp gap. The version line always shows, in the small style.
        supportEmailText?.let { Text(it, style = CommonTextStyles.medium, modifier = Modifier.padding(bottom = 10.dp)) }
        supportPhoneNumberText?.let { Text(it, style = CommonTextStyles.medium, modifier = Modifier.padding(bottom = 10.dp)) }
        Text(versionText, style = CommonTextStyles.small)
    }
}
