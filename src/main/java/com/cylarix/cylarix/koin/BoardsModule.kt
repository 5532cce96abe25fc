/*
 * Registers the message board, participant management and leaderboard view models, each built with
 * the application and one dependency that Koin resolves by the constructor's parameter type.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view4.challengeDetail.ManageParticipantsViewModel
import com.cylarix.cylarix.view4.challengeDetail.MessageBoardViewModel
import com.cylarix.cylarix.view4.leaderboard.LeaderboardViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** Message board, peer-to-peer participants and leaderboard view models. */
val boardsModule = module {
    viewModel { MessageBoardViewModel(androidApplication(), get()) }
    viewModel { ManageParticipantsViewModel(androidApplication(), get()) }
    viewModel { LeaderboardViewModel(androidApplication(), get()) }
}
