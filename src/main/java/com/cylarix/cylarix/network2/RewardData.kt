package com.cylarix.cylarix.network2

/**
 * A choice on the order screen: denomination dollars of an entry (sku), or, when isRedeemAll,
 * redeemAllPoints points at once.
 */
data class RewardData(
    val denomination: Float,
    val isAcheivers: Boolean,
    val description: String?,
    val isRedeemAll: Boolean,
    val redeemAllPoints: Int,
    val sku: String?
)
