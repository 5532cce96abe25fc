/*
 * Registers the view models of the log-in screen and of the trusted-device flow, each built with
 * the application plus dependencies resolved by type.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view3.login.LoginViewModel2
import com.cylarix.cylarix.view3.trustedDevice.TrustedDeviceFlowViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** [login]: the log-in screen and the trusted-device / password-code flow. */
val loginModule = module {
    viewModel { LoginViewModel2(androidApplication(), get(), get(), get()) }
    viewModel { TrustedDeviceFlowViewModel(androidApplication(), get()) }
}
