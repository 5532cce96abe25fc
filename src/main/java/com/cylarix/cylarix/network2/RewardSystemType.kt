/*
 * Three kinds; RewardSystem2.typeEnum maps any unknown usage to Points.
 */
package com.cylarix.cylarix.network2

/** How an entity rewards its users, from RewardSystem2.currencyUsage; None means no rewards. */
enum class RewardSystemType {
    None,
    Points,
    Achievements
}
