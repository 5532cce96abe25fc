/*
 * Two stateless texts for team creation: a small red error line with a 4dp gap above it, and a
 * small hint in the default color. Both take their wording from string resources.
 */
package com.cylarix.cylarix.view4.challengeDetail.team

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.CommonTextStyles

/** Under the team name the server refused. */
@Composable
fun TeamNameErrorText() {
    Text(stringResource(R.string.team_create_name_error), color = Color.Red, style = CommonTextStyles.small, modifier = Modifier.padding(top = 4.dp))
}

/** With the refused name: what else may have gone wrong (the user's team limits). */
@Composable
fun TeamSizeHintText() {
    Text(stringResource(R.string.team_create_size_hint), style = CommonTextStyles.small)
}
