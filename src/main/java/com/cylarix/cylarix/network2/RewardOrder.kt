package com.cylarix.cylarix.network2

/** An order in the rewards mall: type "Tango" (gift card), "Achievers" or "Custom"; id 0 for a new order. */
data class RewardOrder(
    val type: String,
    val id: Int,
    val lines: List<RewardOrderLine>
)
