/*
 * Declares how Koin builds the three rewards view models. Each get() is filled by the type of that
 * constructor parameter, so a type that no loaded module provides fails only when the view model
 * is first requested.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view3.redeemRewards.PlaceOrderViewModel
import com.cylarix.cylarix.view3.redeemRewards.RewardsMallViewModel
import com.cylarix.cylarix.view4.rewards.RewardsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** [rewards]: the Rewards/Summary tab, the rewards mall and placing an order. */
val rewardsModule = module {
    viewModel { RewardsViewModel(androidApplication(), get(), get()) }
    viewModel { RewardsMallViewModel(androidApplication(), get(), get(), get()) }
    viewModel { PlaceOrderViewModel(androidApplication(), get(), get()) }
}
