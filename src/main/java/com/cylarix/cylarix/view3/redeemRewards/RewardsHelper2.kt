/*
 * Holds the mall balances and turns points into dollars with the reward system's conversion; the
 * balances change through update while the ratio stays fixed.
 */
package com.cylarix.cylarix.view3.redeemRewards

import com.cylarix.cylarix.network2.CatalogEntry
import com.cylarix.cylarix.network2.RewardSystem2

/**
 * The user's mall balance (available points, dollars spent) and the entity's conversion:
 * usdCurrencyConversion points are worth currencyConversionValue dollars.
 */
class RewardsHelper2(val rewardSystem: RewardSystem2, var availablePoints: Int, var spentDollars: Int) {

    class Ratio(val dollarsToPoints: Float, val pointsToDollars: Float)

    /**
     * Computed once at construction. With usdCurrencyConversion 1000 and currencyConversionValue
     * 10, a dollar is 100 points and a point is 0.01 dollars.
     */
    val ratio = Ratio(
        rewardSystem.usdCurrencyConversion.toFloat() / rewardSystem.currencyConversionValue,
        rewardSystem.currencyConversionValue.toFloat() / rewardSystem.usdCurrencyConversion
    )

    val currencyName: String
        get() = rewardSystem.currencyName ?: ""

    /** The available points in dollars. */
    val availableDollars: Float
        get() = availablePoints * ratio.pointsToDollars

    fun update(availablePoints: Int, spentDollars: Int) {
        this.availablePoints = availablePoints
        this.spentDollars = spentDollars
    }

    /**
     * Matches dataType exactly; any other value, null included, counts as Standard.
     */
    fun getDisplayStyle(entry: CatalogEntry): GiftCardType = when (entry.dataType) {
        "box" -> GiftCardType.Custom
        "achievers" -> GiftCardType.Achievers
        else -> GiftCardType.Standard
    }
}
