/*
 * Draws the Progress tab of the challenge detail in Compose, along with a separate loading
 * overlay. ProgressTab stacks its sections in one vertical scroll: the time-and-points row from
 * PointsAndTimeRemaingingComponent, a goal bar or the self-report progress area, the not-started
 * or grace-period notice, the team row or team-select button, the tracking section, the
 * self-report submissions and the rewards row. Every value comes in as a parameter, and the tab
 * keeps no state beyond its scroll position. User actions leave through the click lambdas, through
 * the team activity it starts directly, and through onRewardsClicked. LoadingScreen is a
 * translucent white layer with a centered spinner.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.Award
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.GenericRowWithChevron
import com.cylarix.cylarix.view4.GenericRowWithChevronSVG
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.NewTrackingComponent
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.QuickTrackerHelper
import com.cylarix.cylarix.view4.challengeDetail.team.TeamScreenActivity
import com.cylarix.cylarix.view4.selfReport.ChallengeDetailSelfReportComponents
import com.cylarix.cylarix.view4.selfReport.SelfReportDataModel
import org.parceler.Parcels

/** Covers the screen while the challenge loads or a change is sent. */
@Composable
fun LoadingScreen() {
    // The Box fills all the space it is given, and the white at 0.8 alpha leaves the content
    // beneath faintly visible around the spinner.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.8f)),
        contentAlignment = Alignment.Center
    ) {
        SpinningProgressBar2()
    }
}

/**
 * The time left (statusTopText over statusBottomText; the dates when the server sends no status
 * text) beside the points: the server's points text, else earned of possible once joined
 * (progress) and possible before, over the currency's name.
 */
@Composable
fun PointsAndTimeRemaingingComponent(
    status: V3Program.StatusEnum?,
    isPersonal: Boolean,
    currencyName: String,
    isPaused: Boolean,
    progress: Boolean,
    startDate: String?,
    endDate: String?,
    statusTopText: String?,
    statusBottomText: String?,
    pointsDisplayText: String,
    currencyPossible: Float?,
    currencyEarned: Float?
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // When paused, the time column is left out entirely, so the points column, weighted 1,
        // takes the whole row.
        if (!isPaused) {
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                // Server status text wins over everything else. The top line is drawn large in the
                // brand color, and a null bottom line becomes an empty text.
                if (!statusTopText.isNullOrEmpty()) {
                    Text(statusTopText, style = CommonTextStyles.header1, color = ComposeBrandHelper.composeBrandingColor)
                    Text(statusBottomText ?: "", style = CommonTextStyles.medium, textAlign = TextAlign.Center)
                } else if (isPersonal && status == V3Program.StatusEnum.Available) {
                    // A personal challenge that is still Available has no dates of its own yet, so
                    // it shows the start prompt instead.
                    Text(stringResource(R.string.challenge_personal_start), style = CommonTextStyles.medium, textAlign = TextAlign.Center)
                } else {
                    // Each date string is cut to its first ten characters, and a null date is
                    // dropped by listOfNotNull. With one date it shows alone without the dash, and
                    // with none the text is empty.
                    Text(listOfNotNull(startDate?.take(10), endDate?.take(10)).joinToString(" - "), style = CommonTextStyles.medium)
                }
            }
        }
        // A null possible counts as 0, so the points column shows only when there is a positive
        // amount to earn or server text to show.
        val possible = currencyPossible ?: 0f
        if (possible > 0f || pointsDisplayText.isNotEmpty()) {
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                // Server points text replaces the computed numbers and the currency name line.
                if (pointsDisplayText.isNotEmpty()) {
                    Text(pointsDisplayText, style = CommonTextStyles.large, color = ComposeBrandHelper.composeBrandingColor, textAlign = TextAlign.Center)
                } else {
                    // toInt truncates, so earned 12.7 of possible 50 reads "12 / 50" when progress
                    // is true, and just "50" when it is false.
                    val points = if (progress) "${(currencyEarned ?: 0f).toInt()} / ${possible.toInt()}" else "${possible.toInt()}"
                    Text(points, style = CommonTextStyles.header1, color = ComposeBrandHelper.composeBrandingColor)
                    Text(currencyName, style = CommonTextStyles.medium, textAlign = TextAlign.Center)
                }
            }
        }
    }
}

/**
 * The Progress tab of a current or completed challenge: time and points, the progress toward the
 * goal (the submissions still needed for a self-report challenge), the user's team, the tracking
 * section of the challenge's tracker (or the self-report Submit), the submissions made and the
 * rewards.
 */
@Composable
fun ProgressTab(
    programName: String,
    awards: ArrayList<Award>?,
    progress: Int,
    hasStarted: Boolean,
    hasEnded: Boolean,
    isNoGoal: Boolean,
    showGracePeriodMessage: Boolean,
    v3Program: V3Program,
    rewardSystemCurrency: String,
    tracker: Tracker?,
    trackerHelper: QuickTrackerHelper?,
    coachOnlyTracker: Boolean,
    disableTracking: Boolean,
    deviceOnlyTracking: Boolean,
    isSelfReportOutcome: Boolean,
    isProgressTracker: Boolean,
    sr: SelfReportDataModel?,
    selfReportOnClick: () -> Unit,
    changeTeamOnClick: () -> Unit,
    trackerList: SnapshotStateList<GetTrackerEntriesResponseData>,
    fitEntries: List<TrackerStub>,
    isProgressPartiallyLoaded: Boolean,
    isFullyLoaded: Boolean,
    distanceTypeString: String,
    isDeviceConnected: Boolean
) {
    // The context is used to start the team screen and, when it is an Activity, to open the
    // rewards screen.
    val context = LocalContext.current
    Column(modifier = Modifier.verticalScroll(rememberScrollState()).fillMaxWidth()) {
        // This tab always passes isPaused false and progress true, so the time column always shows
        // and points read as earned of possible.
        PointsAndTimeRemaingingComponent(
            status = v3Program.status,
            isPersonal = v3Program.isPersonal,
            currencyName = rewardSystemCurrency,
            isPaused = false,
            progress = true,
            startDate = v3Program.startDate,
            endDate = v3Program.endDate,
            statusTopText = v3Program.detail?.statusTopText,
            statusBottomText = v3Program.detail?.statusBottomText,
            pointsDisplayText = v3Program.pointsDisplayText ?: "",
            currencyPossible = v3Program.totalPossibleCurrency,
            currencyEarned = v3Program.currencyEarned
        )
        // A self-report progress tracker shows its own progress area, or nothing while sr is null.
        // The percent bar appears only for other challenges that have a goal.
        if (isProgressTracker) {
            sr?.let { ChallengeDetailSelfReportComponents.ProgressAreaChallengeDetail(it) }
        } else if (!isNoGoal) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp)) {
                Text(stringResource(R.string.challenge_progress_percent, progress), style = CommonTextStyles.medium)
                // progress is a whole percent, and dividing by 100f gives the 0 to 1 fraction the
                // indicator takes, so 45 becomes 0.45.
                LinearProgressIndicator(
                    progress = progress / 100f,
                    color = ComposeBrandHelper.composeBrandingColor,
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp).height(8.dp)
                )
            }
        }
        // The not-started notice takes priority. The grace-period notice shows only once the
        // challenge has ended and the message is asked for.
        if (!hasStarted) {
            Text(stringResource(R.string.challenge_not_started), style = CommonTextStyles.medium, modifier = Modifier.padding(20.dp))
        } else if (hasEnded && showGracePeriodMessage) {
            Text(stringResource(R.string.challenge_grace_period), style = CommonTextStyles.medium, modifier = Modifier.padding(20.dp))
        }
        // For a group challenge, a current team gives a row that opens the team screen. Without
        // one, a select-team button appears, but only while the challenge runs and teams are not
        // admin-invite only.
        if (v3Program.isGroup()) {
            val team = v3Program.detail?.currentGroup
            if (team != null) {
                GenericRowWithChevron(Icons.Filled.Groups, team.name) {
                    // The team screen offers a team change under the same condition as the select
                    // button below. The program is wrapped with Parceler so it can travel in the
                    // Intent.
                    val intent = Intent(context, TeamScreenActivity::class.java)
                        .putExtra(TeamScreenActivity.EXTRA_TEAM_MEMBERS, team)
                        .putExtra(TeamScreenActivity.EXTRA_SHOW_CHANGE_GROUP, !hasEnded && !v3Program.isGroupAdminOnlyInvite())
                        .putExtra(TeamScreenActivity.EXTRA_PROGRAM, Parcels.wrap(v3Program))
                    context.startActivity(intent)
                }
            } else if (!hasEnded && !v3Program.isGroupAdminOnlyInvite()) {
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
                    WideBrandingColorButton(text = stringResource(R.string.general_select_team), onClick = changeTeamOnClick)
                }
            }
        }
        // Tracking shows once progress is partially loaded, except for self-report outcome
        // challenges, which show neither it nor the spinner. Until that first load, only the
        // spinner shows.
        if (isProgressPartiallyLoaded && !isSelfReportOutcome) {
            NewTrackingComponent(
                v3Program, tracker, trackerHelper, hasEnded, showGracePeriodMessage, selfReportOnClick, trackerList,
                ArrayList(fitEntries), distanceTypeString, isDeviceConnected, isFullyLoaded, sr
            )
        } else if (!isProgressPartiallyLoaded) {
            SpinningProgressBar2()
        }
        // Whenever sr exists, the self-report form and its message list are added, whatever the
        // tracking branch above showed.
        sr?.let {
            ChallengeDetailSelfReportComponents.SelfReportComponent(it)
            ChallengeDetailSelfReportComponents.MessageList(it)
        }
        // The rewards row shows only with at least one award. Its click does nothing when the
        // context is not an Activity.
        if (!awards.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(10.dp))
            GenericRowWithChevronSVG(painterResource(R.drawable.svg_bottom_nav_trophy_icon), stringResource(R.string.bottom_nav_rewards)) {
                (context as? Activity)?.let { onRewardsClicked(programName, awards, it) }
            }
        }
        // Bottom space so the last row is not flush with the end of the scroll.
        Spacer(modifier = Modifier.height(30.dp))
    }
}
