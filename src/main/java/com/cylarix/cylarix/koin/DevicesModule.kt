/*
 * Registers the devices view model, whose three dependencies Koin resolves by parameter type.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view3.devices.DevicesViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** My devices and the device opt-in. */
val devicesModule = module {
    viewModel { DevicesViewModel(androidApplication(), get(), get(), get()) }
}
