/*
 * Koin builds UniversityViewModel from the application and one more dependency, resolved by the
 * constructor parameter's type.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view4.university.UniversityViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** [university]: the University tab's view model. */
val universityModule = module {
    viewModel { UniversityViewModel(androidApplication(), get()) }
}
