/*
 * Draws the Rewards tab from RewardsViewModel's uiState: a header row, then a spinner, an error
 * line, the summary list or the full rewards list, depending on that state. RewardsContent and
 * SummaryContent are stateless lists fed from the same transactions. Taps open RewardsMallActivity
 * or BalanceHistoryActivity through the Context, or show a RewardLevelDialog through
 * showRewardLevel. The only local state is whether the info dialog is open, and a lifecycle
 * observer resets the flag in RewardsScreenHelper.
 */
package com.cylarix.cylarix.view4.rewards

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.RewardSystemType
import com.cylarix.cylarix.view3.home.helper.RewardLevelDialog
import com.cylarix.cylarix.view3.redeemRewards.RewardsMallActivity
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.GenericRowWithChevron
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.activities.SegmentedProgressIndicatorWithRewardSystem
import com.cylarix.cylarix.view4.activities.getCurrentLevelProgress

import java.text.NumberFormat

import org.parceler.Parcels

/**
 * The Rewards tab of the main screen; "Summary" when the entity has no rewards (RewardSystemType
 * None), then it lists the completed activities only. With rewards: the points, the levels (a tap
 * shows RewardLevelDialog), the mall button, the balance history and an info dialog.
 */
@Composable
fun RewardsScreen(rewardsViewModel: RewardsViewModel, onHardwareBackClick: () -> Unit) {
    // Intercepts the system back press while this tab is composed and hands it to the caller
    // instead of the default handling.
    BackHandler { onHardwareBackClick() }
    val uiState = rewardsViewModel.uiState
    val rewardSystem = uiState.rewardSystem
    // A null reward system counts as None. While loading, or after a failed load, the header
    // therefore shows the summary title and no info button; a typeEnum of None also gives
    // isSummary true.
    val isSummary = (rewardSystem?.typeEnum ?: RewardSystemType.None) == RewardSystemType.None
    var showInfo by remember { mutableStateOf(false) }
    // As the You tab: once this tab goes, a later main screen no longer opens on it.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on Unit, so the observer is added once when the tab enters composition and removed
    // when it leaves.
    DisposableEffect(Unit) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) RewardsScreenHelper.rewardsScreenFromAnnouncement = false
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        Row(modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Text(text = stringResource(if (isSummary) R.string.rewards_summary_title else R.string.rewards_screen_title),
                style = CommonTextStyles.header1, modifier = Modifier.weight(1f))
            if (!isSummary) {
                IconButton(onClick = {
                    PendoHelper.trackEvent(PendoEvent.Rewards_Info_Button)
                    showInfo = true
                }) {
                    Icon(Icons.Outlined.Info, contentDescription = stringResource(R.string.rewards_info_title), tint = CommonColors.primaryGray)
                }
            }
        }
        when {
            // The order of these checks matters. loading and loadFailed come before the summary
            // test, because a failed load also has a null reward system and would otherwise show
            // an empty summary. The else branch's !! holds, because isSummary is false only when
            // rewardSystem is non-null.
            uiState.loading -> SpinningProgressBar2()
            uiState.loadFailed -> Text(stringResource(R.string.general_error), style = CommonTextStyles.medium, modifier = Modifier.padding(20.dp))
            isSummary -> SummaryContent(uiState.transactions)
            else -> RewardsContent(rewardSystem!!, uiState.transactions)
        }
    }
    // showInfo survives a reload that empties the state, so the dialog hides while rewardSystem is
    // null and reappears once the reward system is back.
    if (showInfo && rewardSystem != null) {
        CommonDialog(
            title = stringResource(R.string.rewards_info_title),
            message = infoMessage(LocalContext.current, rewardSystem),
            button1 = CommonDialogButton(stringResource(R.string.general_ok), null, { showInfo = false })
        )
    }
}

@Composable
private fun RewardsContent(rewardSystem: RewardSystem2, transactions: ArrayList<BankTransaction>) {
    val context = LocalContext.current
    // A missing currency name or level list falls back to an empty value, so the strings and lists
    // below need no null checks.
    val currency = rewardSystem.currencyName ?: ""
    val points = rewardSystem.points
    val levels = rewardSystem.rewardLevels ?: arrayListOf()
    val numbers = NumberFormat.getIntegerInstance()
    // Without points, no level counts as reached; otherwise the first value from
    // getCurrentLevelProgress sets how many level rows get a check.
    val reachedLevel = if (points != null) getCurrentLevelProgress(rewardSystem).first else 0

    LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item(key = "points") {
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                // Missing points show as 0 for both the available and the earned lines.
                Text(stringResource(R.string.rewards_available_points, numbers.format(points?.availablePoints ?: 0), currency),
                    style = CommonTextStyles.header2)
                Text(stringResource(R.string.rewards_earned_points, numbers.format(points?.earnedPoints ?: 0), currency),
                    style = CommonTextStyles.smallerMedium)
                // The pending line appears only for a positive count, so the !! on the next line
                // cannot fail.
                if ((points?.pendingPoints ?: 0) > 0) {
                    Text(stringResource(R.string.rewards_pending_points, numbers.format(points!!.pendingPoints), currency),
                        style = CommonTextStyles.smallerMedium)
                }
            }
        }
        // The levels bar and level rows need both levels and points; if either is missing, the
        // whole section is left out.
        if (levels.isNotEmpty() && points != null) {
            item(key = "levelsBar") {
                Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                    Text(stringResource(R.string.rewards_levels_title), style = CommonTextStyles.large)
                    Spacer(Modifier.height(8.dp))
                    SegmentedProgressIndicatorWithRewardSystem(ComposeBrandHelper.getComposeBrandingColor(), rewardSystem) { level ->
                        showRewardLevel(context, rewardSystem, level)
                    }
                }
            }
            // The rows are indexed by position, so each row can pass index + 1 to showRewardLevel,
            // which takes 1-based levels.
            items(levels.size) { index ->
                val level = levels[index]
                Row(modifier = Modifier.fillMaxWidth().clickable { showRewardLevel(context, rewardSystem, index + 1) }
                    .padding(horizontal = 20.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Rows below reachedLevel are checked in the brand color. For example, with
                    // reachedLevel 2 and three levels, rows 1 and 2 are checked and row 3 stays an
                    // empty circle.
                    Icon(if (index < reachedLevel) Icons.Filled.CheckCircle else Icons.Outlined.RadioButtonUnchecked,
                        contentDescription = null,
                        tint = if (index < reachedLevel) ComposeBrandHelper.getComposeBrandingColor() else CommonColors.secondaryGray)
                    Text(stringResource(R.string.rewards_level_row, level.reward ?: "", numbers.format(level.amount), currency),
                        style = CommonTextStyles.medium, modifier = Modifier.padding(start = 10.dp))
                }
            }
        }
        // The mall button appears only when the reward system's showMall is true.
        if (rewardSystem.showMall) {
            item(key = "mall") {
                Spacer(Modifier.height(8.dp))
                WideBrandingColorButton(text = stringResource(R.string.rewards_mall_button)) {
                    PendoHelper.trackEvent(PendoEvent.Rewards_Mall_Button)
                    context.startActivity(Intent(context, RewardsMallActivity::class.java))
                }
            }
        }
        item(key = "history") {
            GenericRowWithChevron(Icons.Outlined.History, stringResource(R.string.bank_screen_balance_history)) {
                // The available points (0 when missing) and the already-loaded transactions are
                // passed to the balance history as Intent extras.
                context.startActivity(Intent(context, BalanceHistoryActivity::class.java)
                    .putExtra(BalanceHistoryActivity.EXTRA_BANK_BALANCE, points?.availablePoints ?: 0)
                    .putParcelableArrayListExtra(BalanceHistoryActivity.EXTRA_BANK_TRANSACTIONS, transactions))
            }
        }
    }
}

/** The Summary tab's content: the activities completed this plan year. */
@Composable
private fun SummaryContent(transactions: ArrayList<BankTransaction>) {
    // Entries for orders carry an orderId, so keeping only those with a null orderId leaves the
    // points earned and drops the points spent.
    val completed = transactions.filter { it.orderId == null }
    LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item(key = "title") {
            Text(stringResource(R.string.rewards_completed_activities), style = CommonTextStyles.large)
        }
        if (completed.isEmpty()) {
            item(key = "empty") {
                Text(stringResource(R.string.rewards_no_completed_activities), style = CommonTextStyles.medium)
            }
        }
        items(completed) { transaction ->
            Column {
                Text(transaction.description ?: "", style = CommonTextStyles.medium)
                Text(displayDate(transaction.transactionDate), style = CommonTextStyles.small.copy(color = CommonColors.secondaryGray))
            }
        }
    }
}

/** Opens RewardLevelDialog for level (1 = the first of rewardSystem.rewardLevels). */
private fun showRewardLevel(context: Context, rewardSystem: RewardSystem2, level: Int) {
    // level is 1-based, and getOrNull turns an out-of-range level, such as 0 or one past the last,
    // into a silent return.
    val acheivementLevel = rewardSystem.rewardLevels?.getOrNull(level - 1) ?: return
    // The dialog needs a FragmentActivity's fragment manager; with any other Context the tap does
    // nothing.
    val activity = context as? FragmentActivity ?: return
    val dialog = RewardLevelDialog()
    dialog.arguments = Bundle().apply {
        // Both values are wrapped with Parceler, so the dialog must unwrap them with
        // Parcels.unwrap under the same keys.
        putParcelable(RewardLevelDialog.EXTRA_REWARD_LEVEL, Parcels.wrap(acheivementLevel))
        putParcelable(RewardLevelDialog.EXTRA_CURRENCY_NAME, Parcels.wrap(rewardSystem.currencyName ?: ""))
    }
    dialog.show(activity.supportFragmentManager, "RewardLevelDialog")
}

/** How points turn into dollars in the mall, and the mall's notices. */
private fun infoMessage(context: Context, rewardSystem: RewardSystem2): String {
    // The first paragraph fills rewards_info_message with the currency name, the USD conversion
    // and the conversion value, in that order, which must match the string's placeholders.
    val lines = arrayListOf(context.getString(R.string.rewards_info_message, rewardSystem.currencyName ?: "",
        rewardSystem.usdCurrencyConversion, rewardSystem.currencyConversionValue))
    // Warnings without a message are skipped, and a null warnings list adds nothing.
    rewardSystem.mallWarnings?.mapNotNullTo(lines) { it.message }
    // Paragraphs are separated by a blank line; for example, one warning gives the conversion
    // text, an empty line, then the warning.
    return lines.joinToString("\n\n")
}
