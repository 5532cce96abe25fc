package com.cylarix.cylarix.view4.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.RewardSystemType
import com.cylarix.cylarix.repositories.programs.RequiredNotificationType
import com.cylarix.cylarix.repositories.programs.StubSection
import com.cylarix.cylarix.view1.announcements.NewsFlashListActivity2
import com.cylarix.cylarix.view3.home.SelectedPlanYear
import com.cylarix.cylarix.view3.home.available.AvailableProgramsActivity
import com.cylarix.cylarix.view3.home.helper.RewardLevelDialog
import com.cylarix.cylarix.view3.home.past.PastProgramsActivity
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.ixreria.cylarix.R
import org.parceler.Parcels

/**
 * The Home tab: the greeting, points and levels (or program completion), the required-activities
 * warning and the sections with their programs, with the past activities, announcements and plan
 * year buttons on top; pull down to refresh. A peer-to-peer invitation is offered in a dialog.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ActivitiesScreen(activitiesViewModel: ActivitiesViewModel, onHardwareBackClick: () -> Unit) {
    BackHandler { onHardwareBackClick() }
    val context = LocalContext.current
    val uiState = activitiesViewModel.uiState
    val refreshState = rememberPullRefreshState(refreshing = false, onRefresh = {
        PendoHelper.trackEvent(PendoEvent.Pull_Down_To_Refresh_On_Homepage)
        activitiesViewModel.refreshData()
    })

    Box(modifier = Modifier.fillMaxSize().pullRefresh(refreshState)) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item(key = "topBar") {
                HomeTopBar(
                    unreadAnnouncement = uiState.unreadAnnouncement,
                    showNextPlanYear = uiState.showNextPlanYear,
                    planYear = uiState.planYear,
                    onPastActivities = {
                        PendoHelper.trackEvent(PendoEvent.Past_Activities_Icon)
                        context.startActivity(Intent(context, PastProgramsActivity::class.java))
                    },
                    onAnnouncements = {
                        PendoHelper.trackEvent(PendoEvent.Announcements_Button)
                        context.startActivity(Intent(context, NewsFlashListActivity2::class.java))
                    },
                    onTogglePlanYear = {
                        PendoHelper.trackEvent(
                            if (uiState.planYear == PlanYear.Current) PendoEvent.Upcoming_Plan_Year_Button
                            else PendoEvent.Current_Plan_Year_Button
                        )
                        activitiesViewModel.togglePlanYear()
                    }
                )
            }
            if (!uiState.initialDataLoaded) {
                item(key = "loading") { SpinningProgressBar2() }
            } else {
                val components = homeComponents(uiState, context)
                components.forEachIndexed { index, component ->
                    item(key = "component$index") { with(component) { invoke() } }
                }
            }
        }
        PullRefreshIndicator(false, refreshState, Modifier.align(Alignment.TopCenter))
    }

    val invited = uiState.showP2PDialogProgram
    if (uiState.showP2PDialog && invited != null) {
        CommonDialog(
            title = stringResource(R.string.home_p2p_title),
            message = stringResource(R.string.home_p2p_message, invited.name),
            button1 = CommonDialogButton(stringResource(R.string.home_p2p_accept), ComposeBrandHelper.getComposeBrandingColor(), {
                activitiesViewModel.acceptPeerToPeerPersonalInvitation(invited)
            }),
            button2 = CommonDialogButton(stringResource(R.string.home_p2p_not_now), null, {
                activitiesViewModel.clearPeerToPeerInvite()
            })
        )
    }
}

/** The rows below the top bar, in order, for what the user's company has turned on. */
private fun homeComponents(uiState: UIState, context: Context): List<ActivitiesLazyComponent> {
    val components = ArrayList<ActivitiesLazyComponent>()
    components.add(ActivitiesMyActivitesItem(uiState.userFirstName ?: ""))
    val rewardSystem = uiState.rewardsSystem ?: return components
    val entityDescription = uiState.lifestyleYear ?: ""
    if (rewardSystem.typeEnum != RewardSystemType.None) {
        components.add(ActivitiesPointsItem(rewardSystem, entityDescription))
        components.add(ActivitiesLevelsItem(uiState.isProgramCompletionEnabled, uiState.programCompletionResponse, rewardSystem) { level ->
            showRewardLevel(context, rewardSystem, level)
        })
    }
    if (uiState.isProgramCompletionEnabled) {
        components.add(ActivitiesProgramCompletionInformationItem(rewardSystem, entityDescription, uiState.programCompletionResponse))
    }
    if (uiState.requiredNotificationsType != RequiredNotificationType.None) {
        components.add(ActivitiesRequiredActivitiesWarningItem(uiState.requiredNotificationsType, rewardSystem))
    }
    val selectedPlanYear = if (uiState.planYear == PlanYear.Current) SelectedPlanYear.Present else SelectedPlanYear.Next
    components.add(ActivitiesSectionsItem(uiState.sections, ActivitiesProgramClickHandler, rewardSystem, { section: StubSection ->
        context.startActivity(
            Intent(context, AvailableProgramsActivity::class.java)
                .putExtra(AvailableProgramsActivity.EXTRA_AVAILABLE_SECTION, section)
                .putExtra(AvailableProgramsActivity.EXTRA_SELECTED_PLANYEAR, selectedPlanYear.ordinal)
        )
    }, uiState.personalRewardTotal))
    return components
}

/** Opens RewardLevelDialog for level (1 = the first of rewardSystem.rewardLevels). */
private fun showRewardLevel(context: Context, rewardSystem: RewardSystem2, level: Int) {
    val acheivementLevel = rewardSystem.rewardLevels?.getOrNull(level - 1) ?: return
    val activity = context as? FragmentActivity ?: return
    RewardLevelDialog().apply {
        arguments = Bundle().apply {
            putParcelable(RewardLevelDialog.EXTRA_REWARD_LEVEL, Parcels.wrap(acheivementLevel))
            putParcelable(RewardLevelDialog.EXTRA_CURRENCY_NAME, Parcels.wrap(rewardSystem.currencyName ?: ""))
        }
    }.show(activity.supportFragmentManager, "RewardLevelDialog")
}

@Composable
private fun HomeTopBar(
    unreadAnnouncement: Boolean,
    showNextPlanYear: Boolean,
    planYear: PlanYear,
    onPastActivities: () -> Unit,
    onAnnouncements: () -> Unit,
    onTogglePlanYear: () -> Unit,
) {
    val brandColor = ComposeBrandHelper.getComposeBrandingColor()
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        if (showNextPlanYear) {
            TextButton(onClick = onTogglePlanYear) {
                Text(
                    stringResource(if (planYear == PlanYear.Current) R.string.home_upcoming_plan_year else R.string.home_current_plan_year),
                    style = CommonTextStyles.smallerMedium.copy(color = brandColor)
                )
            }
        }
        Spacer(Modifier.weight(1f))
        IconButton(onClick = onPastActivities) {
            Icon(Icons.Outlined.History, contentDescription = stringResource(R.string.home_past_activities), tint = brandColor)
        }
        IconButton(onClick = onAnnouncements) {
            BadgedBox(badge = { if (unreadAnnouncement) Badge() }) {
                Icon(Icons.Outlined.Campaign, contentDescription = stringResource(R.string.home_announcements), tint = brandColor)
            }
        }
    }
}
