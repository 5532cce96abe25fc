/*
 * Shows the user's balance, spending limit, notices and catalog, and sends a tapped entry on to
 * PlaceOrderActivity. The view model's events only bump dataVersion or raise the warning flag. The
 * screen reads the balances straight from viewModel.rewardsHelper, so a change in dataVersion is
 * what makes it redraw them. Entries of the Achievers type go through checkAchievers first, which
 * answers with either the warning dialog or the entry to open.
 */
package com.cylarix.cylarix.view3.redeemRewards

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.google.gson.Gson
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.CatalogEntry
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.SpinningProgressBar2

import java.text.NumberFormat

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The rewards mall (RewardsMallViewModel): the available points and spending limit, the mall's
 * notices and the catalog. A tap on an entry opens PlaceOrderActivity; an Achievers entry first
 * checks that the user has an Achievers account. Locked while a mall-locking completion level is
 * unfinished. The balances are fetched again each time the mall comes back into view.
 */
class RewardsMallActivity : AppCompatActivity() {

    val viewModel: RewardsMallViewModel by viewModel()

    /** Counts the view model's data events, so that the screen draws the data again. */
    private var dataVersion by mutableIntStateOf(0)
    /**
     * Set by the view model's warning event and cleared by the dialog's button.
     */
    private var showAchieversWarning by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a true fetch counts; while dataVersion is 0 the screen shows a spinner.
        viewModel.dataFetched.observe(this) { if (it == true) dataVersion++ }
        viewModel.dataRefreshedEvent.observe(this) { dataVersion++ }
        viewModel.showAchieversWarningEvent.observe(this) { showAchieversWarning = true }
        // Carries the entry that passed the check; a null one opens nothing.
        viewModel.showAchieversEvent.observe(this) { entry -> entry?.let { openOrder(it) } }

        setContent {
            RewardsMallScreen(viewModel, dataVersion) { entry ->
                if (viewModel.rewardsHelper.getDisplayStyle(entry) == GiftCardType.Achievers) {
                    viewModel.checkAchievers(entry)
                } else {
                    openOrder(entry)
                }
            }
            if (showAchieversWarning) {
                // Dismissing only clears the flag, and the user stays on the mall.
                CommonDialog(
                    title = stringResource(R.string.rewards_mall_achievers_title),
                    message = stringResource(R.string.rewards_mall_achievers_warning),
                    button1 = CommonDialogButton(stringResource(R.string.general_ok), null, { showAchieversWarning = false })
                )
            }
        }
    }

    /**
     * The refresh is skipped until the first fetch has ended, so the resume right after onCreate
     * does not fetch a second time.
     */
    override fun onResume() {
        super.onResume()
        // Back from an order: show the points it spent.
        if (viewModel.dataFetched.value == true) viewModel.refreshData()
    }

    private fun openOrder(entry: CatalogEntry) {
        // The entry travels as JSON, and PlaceOrderActivity parses it back into a CatalogEntry
        // with Gson.
        startActivity(Intent(this, PlaceOrderActivity::class.java)
            .putExtra(PlaceOrderActivity.EXTRA_CATALOG_ENTRY, Gson().toJson(entry)))
    }
}

@Composable
fun RewardsMallScreen(viewModel: RewardsMallViewModel, dataVersion: Int, onEntryClick: (CatalogEntry) -> Unit) {
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        GenericHeader(stringResource(R.string.rewards_mall_title))
        // Zero only before the first data event; every later event keeps it above zero.
        if (dataVersion == 0) {
            SpinningProgressBar2()
            return@Column
        }
        val helper = viewModel.rewardsHelper
        val rewardSystem = helper.rewardSystem
        val numbers = NumberFormat.getIntegerInstance()
        // When true, rows stay listed but are greyed and cannot be tapped.
        val locked = viewModel.showMallWarning
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                Column(modifier = Modifier.padding(20.dp)) {
                    // The dollars come from availableDollars with two decimals, e.g. 2500 points
                    // at 0.01 each show as $25.00.
                    Text(stringResource(R.string.rewards_mall_available, numbers.format(helper.availablePoints), helper.currencyName,
                        String.format("$%.2f", helper.availableDollars)), style = CommonTextStyles.header2)
                    // Shown only when the limit is enabled. The remaining amount is maximumSpend
                    // minus spentDollars and never below 0, so a limit of 500 with 620 spent shows
                    // 0.
                    rewardSystem.userSpending?.takeIf { it.maximumEnabled }?.let { spending ->
                        Text(stringResource(R.string.rewards_mall_spend_limit, numbers.format((spending.maximumSpend - helper.spentDollars).coerceAtLeast(0))),
                            style = CommonTextStyles.smallerMedium)
                    }
                    // Notices without a message are skipped.
                    rewardSystem.mallWarnings?.forEach { warning ->
                        warning.message?.let { Text(it, style = CommonTextStyles.smallerMedium.copy(color = CommonColors.cancelRed)) }
                    }
                    if (locked) {
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 10.dp)) {
                            Icon(Icons.Outlined.Lock, contentDescription = null, tint = CommonColors.primaryGray)
                            Text(stringResource(R.string.rewards_mall_locked), style = CommonTextStyles.smallerMedium,
                                modifier = Modifier.padding(start = 8.dp))
                        }
                    }
                }
            }
            // A null catalog lists no entries, leaving just the balance block. While locked, the
            // row's click is disabled, so onEntryClick never runs.
            items(viewModel.rewardCatalog ?: arrayListOf()) { entry ->
                Row(modifier = Modifier.fillMaxWidth().clickable(enabled = !locked) { onEntryClick(entry) }
                    .padding(horizontal = 20.dp, vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The grey text is the only visual sign on the row itself that it is locked.
                    Text(entry.brandName ?: "", style = CommonTextStyles.medium.copy(
                        color = if (locked) CommonColors.secondaryGray else CommonColors.textColor), modifier = Modifier.weight(1f))
                    Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null, tint = CommonColors.secondaryGray)
                }
                Divider(color = CommonColors.tertiaryGray)
            }
        }
    }
}
