/*
 * Kinds of catalog entry, chosen from the entry's dataType by RewardsHelper2.getDisplayStyle.
 */
package com.cylarix.cylarix.view3.redeemRewards

/** How a catalog entry is ordered: a gift card, an Achievers transfer or the entity's own reward. */
enum class GiftCardType {
    Standard,
    Achievers,
    Custom
}
