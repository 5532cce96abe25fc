package com.cylarix.cylarix.network2

/** One amount a catalog entry is offered in: its sku and its price in cents. */
data class Reward(
    val sku: String?,
    val minPrice: Int
)
