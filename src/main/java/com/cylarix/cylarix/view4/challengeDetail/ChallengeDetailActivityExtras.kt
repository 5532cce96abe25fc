package com.cylarix.cylarix.view4.challengeDetail

import androidx.appcompat.app.AppCompatActivity

/**
 * Forward class (written by [boards]): the start of [challenge-detail]'s ChallengeDetailActivity,
 * whose own file (ChallengeDetailActivity.kt) is not in the build yet. It holds only the extras
 * that the message board reads. Delete this file when ChallengeDetailActivity.kt comes into the
 * build.
 */
class ChallengeDetailActivity : AppCompatActivity() {
    companion object {
        val EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID"
        val EXTRA_PROGRAM_NAME = "EXTRA_PROGRAM_NAME"
    }
}
