/*
 * Holds the entity's reward settings and the user's points as parsed from JSON. Every field is
 * mutable and has a default, so the object can be built empty and filled in. typeEnum works out
 * the reward kind from currencyUsage on each read.
 */
package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/**
 * The entity's reward system with the user's points and spending. A Room entity (table
 * RewardSystem2, see RewardSystemDatabase_Impl): usedId is the primary key and holds the id of
 * the user the row belongs to.
 */
class RewardSystem2 {
    /**
     * Has no SerializedName, so Gson maps it only from a JSON key named usedId.
     */
    var usedId: String = ""
    @SerializedName("PlanYear") var planYear: String = ""
    @SerializedName("CurrencyName") var currencyName: String? = null
    @SerializedName("CurrencyUsage") var currencyUsage: String = ""
    @SerializedName("RewardLevels") var rewardLevels: ArrayList<AcheivementLevel>? = null
    @SerializedName("UsdCurrencyConversion") var usdCurrencyConversion: Int = 0
    @SerializedName("CurrencyConversionValue") var currencyConversionValue: Int = 0
    @SerializedName("GiftCardMaximumSpend") var giftCardMaximumSpend: Float = 0f
    @SerializedName("CurrentGiftCardBalance") var currentGiftCardBalance: Float = 0f
    @SerializedName("ShowMall") var showMall: Boolean = false
    @SerializedName("DontAllowPeerToPeer") var dontAllowPeerToPeer: Boolean = false
    @SerializedName("RewardFulfillment") var rewardFulfillment: String = ""
    @SerializedName("MallWarnings") var mallWarnings: ArrayList<MallWarning>? = null
    @SerializedName("Points") var points: Points? = null
    @SerializedName("UserSpending") var userSpending: UserSpending? = null

    /**
     * An empty value or "None" gives None and "Achievements" gives Achievements; any other text,
     * such as "Points" or "Dollars", falls to Points. The match is case-sensitive, so "none"
     * counts as Points.
     */
    val typeEnum: RewardSystemType
        get() = when (currencyUsage) {
            "", "None" -> RewardSystemType.None
            "Achievements" -> RewardSystemType.Achievements
            else -> RewardSystemType.Points
        }
}
