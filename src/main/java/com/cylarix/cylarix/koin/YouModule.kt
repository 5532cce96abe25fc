/*
 * Declares four view models for Koin. Each is created per view-model owner and kept across
 * configuration changes, and every get() is resolved by the matching constructor parameter's type
 * from whichever loaded module provides it.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view3.account.AccountViewModel
import com.cylarix.cylarix.view4.deleteAccount.DeleteAccountViewModel
import com.cylarix.cylarix.view4.test.TestViewModel
import com.cylarix.cylarix.view4.you.YouScreenViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** [you]: the You tab, the account screens, deleting the account and the developer test screen. */
val youModule = module {
    viewModel { YouScreenViewModel(androidApplication(), get(), get()) }
    viewModel { AccountViewModel(androidApplication(), get(), get()) }
    viewModel { DeleteAccountViewModel(androidApplication(), get()) }
    viewModel { TestViewModel(androidApplication(), get()) }
}
