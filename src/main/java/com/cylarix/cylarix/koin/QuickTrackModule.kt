/*
 * Koin builds a QuickTrackViewModel for each view-model owner from the application and two
 * dependencies that it resolves by their parameter types.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view3.tracking.QuickTrackViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** [quick-track]: the quick-track sheets' view model. */
val quickTrackModule = module {
    viewModel { QuickTrackViewModel(androidApplication(), get(), get()) }
}
