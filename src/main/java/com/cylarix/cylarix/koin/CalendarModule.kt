/*
 * Registers the calendar view model; Koin fills its two get() calls by parameter type from the
 * started modules.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view3.calendar.CalendarViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** [calendar]: the month grid's and the week list's view model. */
val calendarModule = module {
    viewModel { CalendarViewModel(androidApplication(), get(), get()) }
}
