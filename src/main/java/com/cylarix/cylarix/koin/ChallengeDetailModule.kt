/*
 * Registers the challenge detail and self-report view models; Koin fills each get() by parameter
 * type from the modules in koinModules.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view4.challengeDetail.ChallengeDetailViewModel
import com.cylarix.cylarix.view4.selfReport.SelfReportViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** [challenge-detail]: the challenge detail's and the self-report sheet's view models. */
val challengeDetailModule = module {
    viewModel { ChallengeDetailViewModel(androidApplication(), get(), get()) }
    viewModel { SelfReportViewModel(androidApplication(), get()) }
}
