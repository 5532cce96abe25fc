/*
 * Registers the view models of the main screens. All take only resolved dependencies except the
 * challenge description, which needs parameters.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.view3.home.past.PastProgramsViewModel
import com.cylarix.cylarix.view4.activities.ActivitiesViewModel
import com.cylarix.cylarix.view4.bookmarks.BookmarksViewModel
import com.cylarix.cylarix.view4.bottomNav.BottomNavViewModel
import com.cylarix.cylarix.view4.challengeDescription.ChallengeDescriptionViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** [main]: the bottom navigation, the Home tab, the challenge description sheet and past programs. */
val mainModule = module {
    viewModel { BottomNavViewModel(androidApplication(), get(), get(), get()) }
    viewModel { ActivitiesViewModel(androidApplication(), get(), get(), get(), get(), get()) }
    // Parameters are needed at request time: the caller passes programId and then ownerId, matched
    // by position, as in parametersOf("p1", "o1"). A request without them fails.
    viewModel { (programId: String, ownerId: String) ->
        ChallengeDescriptionViewModel(androidApplication(), programId, ownerId, get(), get(), get())
    }
    viewModel { PastProgramsViewModel(androidApplication(), get(), get(), get()) }
    viewModel { BookmarksViewModel(androidApplication(), get(), get()) }
}
