/*
 * A mutable order line whose fields all start at false, zero or null and are set one by one.
 */
package com.cylarix.cylarix.network2

/** One line of a RewardOrder: amount in cents, currency in points. */
class RewardOrderLine {
    var variable: Boolean = false
    var quantity: Int = 0
    var vendorRewardId: String? = null
    var description: String? = null
    var sku: String? = null
    var amount: Int = 0
    var currency: Int = 0
}
