/*
 * Registers the coaching view model, built with the application and one dependency resolved by
 * type.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view4.coachScheduling.CoachViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** [coach]: the coach-scheduling view model (booking flow and upcoming sessions). */
val coachModule = module {
    viewModel { CoachViewModel(androidApplication(), get()) }
}
