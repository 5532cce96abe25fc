/*
 * Compose pieces for joining a challenge: a date rule for the personal-challenge start picker, a
 * banner where only administrators assign teams, a join button whose label depends on whether a
 * team must be picked, and the full screen for an invited challenge. The invited screen hands both
 * choices to ChallengeDetailViewModel, and the first tap disables both buttons so neither request
 * can be sent twice.
 */
package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.WhiteButtonBlueBorder
import com.cylarix.cylarix.view4.WideBrandingColorButton
import java.time.LocalDate
import java.time.ZoneOffset

/** A personal challenge starts today or later: earlier days (and years) can't be picked. */
@OptIn(ExperimentalMaterial3Api::class)
object AvailableChallengeSelectableDates : SelectableDates {
    /**
     * LocalDate.now() uses the device's time zone, so the day follows local time near midnight.
     * The date is then expressed as midnight UTC in milliseconds, the form in which the date
     * picker hands days to isSelectableDate.
     */
    private fun todayUtcMillis() = LocalDate.now().atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()

    /**
     * Today passes, because its UTC midnight equals the bound; yesterday's midnight is 86,400,000
     * ms lower and fails.
     */
    override fun isSelectableDate(utcTimeMillis: Long): Boolean = utcTimeMillis >= todayUtcMillis()

    /**
     * Past years are left out of the year list; the current year stays, with its earlier days
     * filtered by isSelectableDate.
     */
    override fun isSelectableYear(year: Int): Boolean = year >= LocalDate.now().year
}

/** In a group challenge where only an administrator puts users into teams: says so, in place of a join button. */
@Composable
fun GroupAdminInviteOnlyBanner() {
    // A 10% tint of the brand colour marks the banner as information rather than an action.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp),
        color = ComposeBrandHelper.composeBrandingColor.copy(alpha = 0.1f)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative: a null content description keeps it out of accessibility.
            Icon(Icons.Outlined.Info, null, tint = CommonColors.secondaryGray, modifier = Modifier.padding(end = 10.dp))
            Text(stringResource(R.string.group_admin_invite_only), style = CommonTextStyles.medium)
        }
    }
}

/** Joins a group challenge: straight in when there is no team to pick, else through the team sheet (onClick decides). */
@Composable
fun JoinTeamButton(program: V3Program, onClick: () -> Unit) {
    // A group challenge with no groups in which the user cannot create one reads "join challenge".
    // If groups exist, or the user may create one, the button reads "join team".
    val text = if (program.isGroupChallengeAndNoGroupsCreated() && !program.canCreateGroup()) {
        stringResource(R.string.general_join_challenge)
    } else {
        stringResource(R.string.group_join_team)
    }
    WideBrandingColorButton(text = text, enabled = true, onClick = onClick)
}

/**
 * A challenge the user was invited to: what it is, then accept (the user joins it) or decline (the
 * invitation goes and the screen closes).
 */
@Composable
fun InvitedChallengeDetailScreen(viewModel: ChallengeDetailViewModel, program: V3Program, closeActivity: () -> Unit) {
    // Both buttons share this flag, so one tap disables both; remember keeps it across
    // recompositions.
    var clickEnabled by remember { mutableStateOf(true) }
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ProgramStartEndDate(programStartEndDate = program.detail?.programDateDisplay)
        Text(
            stringResource(R.string.challenge_invited_text),
            style = CommonTextStyles.large,
            modifier = Modifier.padding(top = 30.dp, start = 20.dp, end = 20.dp)
        )
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            WideBrandingColorButton(text = stringResource(R.string.challenge_accept), enabled = clickEnabled) {
                // Disabled before joining, so a second tap during the request sends nothing.
                clickEnabled = false
                viewModel.joinChallenge()
            }
            WhiteButtonBlueBorder(null, stringResource(R.string.challenge_decline), clickEnabled) {
                clickEnabled = false
                // Leaving is requested and the screen closes at once, without waiting for the
                // answer.
                viewModel.leaveChallenge()
                closeActivity()
            }
        }
        program.detail?.description?.let {
            if (it.isNotEmpty()) ChallengeDescriptionComponent(description = it)
        }
        // An invited challenge is never shown as paused or in progress. The currency name stays
        // blank until the view model has a reward system.
        PointsAndTimeRemaingingComponent(
            status = program.status,
            isPersonal = program.isPersonal,
            currencyName = viewModel.uiState.rewardSystem?.currencyName ?: "",
            isPaused = false,
            progress = false,
            startDate = program.startDate,
            endDate = program.endDate,
            statusTopText = program.detail?.statusTopText,
            statusBottomText = program.detail?.statusBottomText,
            pointsDisplayText = program.pointsDisplayText ?: "",
            currencyPossible = program.totalPossibleCurrency,
            currencyEarned = program.currencyEarned
        )
        Spacer(modifier = Modifier.height(30.dp))
    }
}
