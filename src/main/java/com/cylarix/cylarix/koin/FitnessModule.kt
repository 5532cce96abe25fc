/*
 * Registers the fitness-entry view model; Koin resolves its four dependencies other than the
 * application by parameter type.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view4.challengeDetail.AddFitnessEntryViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** [fitness]: the view model of the fitness-entry screens (FitnessNavigation). */
val fitnessModule = module {
    viewModel { AddFitnessEntryViewModel(androidApplication(), get(), get(), get(), get()) }
}
