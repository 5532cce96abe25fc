package com.cylarix.cylarix.view4.challengeDetail

import androidx.appcompat.app.AppCompatActivity
import com.cylarix.cylarix.network2.NewTrackerEntriesResponse

/**
 * Forward class (written by [boards] and [fitness]): the start of [challenge-detail]'s
 * ChallengeDetailActivity, whose own file (ChallengeDetailActivity.kt) is not in the build yet.
 * It holds only the extras that the message board reads and the fitness-entry event (copied from
 * ChallengeDetailActivity.kt) that AddFitnessEntryViewModel posts. Delete this file when
 * ChallengeDetailActivity.kt comes into the build.
 */
class ChallengeDetailActivity : AppCompatActivity() {
    companion object {
        val EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID"
        val EXTRA_PROGRAM_NAME = "EXTRA_PROGRAM_NAME"
    }

    public data class ChangedFitnessEntry(
        val response: NewTrackerEntriesResponse?,
        val changedFitnessType: ChangedFitnessType,
        val trackerEntryId: String
    )

    public enum class ChangedFitnessType {
        NewFitnessEntry,
        UpdateFitnessEntry,
        DeleteFitnessEntry
    }
}
