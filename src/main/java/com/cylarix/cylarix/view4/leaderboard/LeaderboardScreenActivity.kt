/*
 * Hosts the leaderboard screen. It reads the challenge id, the yes/no flag and the group count
 * from the launching intent, then sets Compose content that passes them, along with the injected
 * view model, to LeaderboardScreen. A missing id becomes "missing" and a missing flag becomes
 * false.
 */
package com.cylarix.cylarix.view4.leaderboard

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LeaderboardScreenActivity : AppCompatActivity() {
    companion object {
        /**
         * Keys the launching intent must use for onCreate to find these values.
         */
        const val EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID"
        const val EXTRA_CHALLENGE_IS_YES_NO = "EXTRA_CHALLENGE_IS_YES_NO"
        const val EXTRA_MAX_GROUP_COUNT = "EXTRA_MAX_GROUP_COUNT"
    }

    // Injected components
    val viewModel: LeaderboardViewModel by viewModel()
    private val appDataRepository: AppDataRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize data from intent extras
        val challengeId = intent.getStringExtra(EXTRA_CHALLENGE_ID) ?: "missing"

        val isChallengeYesNo = intent.getBooleanExtra(EXTRA_CHALLENGE_IS_YES_NO, false)

        // If the number of groups is small, we allow group expansion
        val maxGroupCount = intent.getIntExtra(EXTRA_MAX_GROUP_COUNT, 0)
        // The threshold is strict: 199 groups enables expansion and 200 does not; a missing extra
        // reads as 0, so expansion is on.
        var enableGroupExpansion = maxGroupCount < 200

        setContent {
            LeaderboardScreen(
                viewModel,
                challengeId,
                isChallengeYesNo,
                enableGroupExpansion
            )
        }
    }
}
