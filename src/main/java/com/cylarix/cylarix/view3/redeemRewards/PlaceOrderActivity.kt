/*
 * Lets the user pick one amount of a catalog entry and submit the order. The activity turns the
 * JSON extra into the view model's catalogEntry before composing. It then mirrors two view-model
 * signals into Compose state: dataFetched gates the screen, and each accepted order bumps
 * ordersPlaced. PlaceOrderScreen builds the choice labels from rewardChoices or from the custom
 * order line. Each pick stores the matching order line in the view model before submitOrder runs.
 */
package com.cylarix.cylarix.view3.redeemRewards

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.google.gson.Gson
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.CatalogEntry
import com.cylarix.cylarix.network2.RewardData
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.rewards.RewardsRefreshHelper

import java.text.NumberFormat

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Ordering one catalog entry (EXTRA_CATALOG_ENTRY, the entry as JSON) with PlaceOrderViewModel:
 * pick an amount (or, for an Achievers transfer, all points; an entity's own reward has one),
 * then place the order. Once the server takes it, the new balance shows and the Rewards tab is
 * marked for a reload; a refused order changes nothing.
 */
class PlaceOrderActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_CATALOG_ENTRY = "EXTRA_CATALOG_ENTRY"
    }

    val viewModel: PlaceOrderViewModel by viewModel()

    /**
     * Plain fields would not trigger a redraw; as Compose state, changes here recompose
     * PlaceOrderScreen.
     */
    private var dataFetched by mutableStateOf(false)
    private var ordersPlaced by mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent, because PlaceOrderScreen reads catalogEntry with !!, so a
        // missing or unparsable extra fails there.
        viewModel.catalogEntry = Gson().fromJson(intent.getStringExtra(EXTRA_CATALOG_ENTRY), CatalogEntry::class.java)
        viewModel.dataFetched?.observe(this) { dataFetched = it == true }
        viewModel.orderSubmitted?.observe(this) {
            if (it == true) {
                // A counter rather than a flag, so each further accepted order still counts and
                // the confirmation stays shown.
                ordersPlaced++
                RewardsRefreshHelper.setIsDirty()
            }
        }
        setContent {
            PlaceOrderScreen(viewModel, dataFetched, ordersPlaced)
        }
    }
}

@Composable
fun PlaceOrderScreen(viewModel: PlaceOrderViewModel, dataFetched: Boolean, ordersPlaced: Int) {
    val entry = viewModel.catalogEntry!!
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        GenericHeader(entry.brandName ?: stringResource(R.string.place_order_title))
        if (!dataFetched) {
            SpinningProgressBar2()
            // Leaves the Column early, so nothing below is composed until the data arrives.
            return@Column
        }
        val helper = viewModel.rewardsHelper
        // Uses the device locale's grouping, e.g. 12500 shows as 12,500 in English locales.
        val numbers = NumberFormat.getIntegerInstance()
        val isCustom = helper.getDisplayStyle(entry) == GiftCardType.Custom
        val choices = rewardChoices(entry, helper)
        // Index into labels, remembered across recompositions; while it is null the order button
        // stays disabled.
        var selected by remember { mutableStateOf<Int?>(null) }

        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 20.dp)) {
            Text(stringResource(R.string.rewards_available_points, numbers.format(helper.availablePoints), helper.currencyName),
                style = CommonTextStyles.header2, modifier = Modifier.padding(horizontal = 20.dp))
            if (ordersPlaced > 0) {
                Text(stringResource(R.string.place_order_placed), style = CommonTextStyles.medium,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp))
            }
            Spacer(Modifier.height(12.dp))
            val labels = if (isCustom) {
                val line = viewModel.getCustomOrderLine()
                // A custom entry has a single choice. Its order line's amount is divided by 100,
                // so 1500 shows as $15.00, next to its currency value in points.
                listOf(stringResource(R.string.place_order_choice, String.format("$%.2f", line.amount / 100f), numbers.format(line.currency), helper.currencyName))
            } else choices.map { choice ->
                if (choice.isRedeemAll) {
                    stringResource(R.string.place_order_redeem_all, helper.currencyName, numbers.format(choice.redeemAllPoints))
                } else {
                    // Whole amounts drop the decimals and others keep two: 25.0 shows as $25 and
                    // 12.5 as $12.50. The points are the dollars times dollarsToPoints, cut to an
                    // int; at 100 points per dollar, $25 costs 2500.
                    stringResource(R.string.place_order_choice, "$" + if (choice.denomination % 1 == 0f) choice.denomination.toInt() else String.format("%.2f", choice.denomination),
                        numbers.format((choice.denomination * helper.ratio.dollarsToPoints).toInt()), helper.currencyName)
                }
            }
            // Selecting a row also sets the view model's order line, so the button submits what
            // was last picked. For a custom entry there is one label, so the index is always 0.
            labels.forEachIndexed { index, label ->
                val pick = {
                    selected = index
                    viewModel.rewardOrderLine = if (isCustom) viewModel.getCustomOrderLine() else viewModel.getOrderLine(choices[index])
                }
                Row(modifier = Modifier.fillMaxWidth().clickable(onClick = pick).padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(selected = selected == index, onClick = pick)
                    Text(label, style = CommonTextStyles.medium)
                }
            }
            Spacer(Modifier.height(20.dp))
            WideBrandingColorButton(text = stringResource(R.string.place_order_button), enabled = selected != null) {
                // Passes the email from the view model's authentication result, when there is one.
                viewModel.submitOrder(viewModel.authenticateV3Result.value?.data?.user?.email ?: "")
            }
        }
    }
}

/** The amounts an entry is offered in; an Achievers transfer can also take all available points. */
private fun rewardChoices(entry: CatalogEntry, helper: RewardsHelper2): List<RewardData> {
    val isAchievers = helper.getDisplayStyle(entry) == GiftCardType.Achievers
    // Each reward becomes one choice priced at minPrice / 100, e.g. 2500 becomes 25.0.
    val choices = entry.rewards.map { RewardData(it.minPrice / 100f, isAchievers, entry.brandName, false, 0, it.sku) }
    // An Achievers entry with rewards gets an extra redeem-all choice that holds all available
    // points under the first reward's sku. With rewards of 1000 and 2500 and 4000 points, the
    // choices are 10.0, 25.0 and all 4000 points. With no rewards there is nothing to add.
    return if (isAchievers && entry.rewards.isNotEmpty()) {
        choices + RewardData(0f, true, entry.brandName, true, helper.availablePoints, entry.rewards[0].sku)
    } else choices
}
