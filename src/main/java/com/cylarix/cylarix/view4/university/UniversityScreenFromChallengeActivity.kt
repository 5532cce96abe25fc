/*
 * Hosts UniversityScreen for one challenge, passing the name from the Intent and finishing itself
 * when the screen asks to close. On each resume it drops its loaded data if the shared refresh
 * flag is set.
 */
package com.cylarix.cylarix.view4.university

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The University screen in challenge mode: the courses of the challenge named by
 * EXTRA_UNIVERSITY_TARGET, with its progress (started from a course challenge's action button).
 */
class UniversityScreenFromChallengeActivity : ComponentActivity() {
    private val viewModel: UniversityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives a null name, which is passed on as it is.
        val challengeName = intent.getStringExtra(EXTRA_UNIVERSITY_TARGET)
        setContent {
            UniversityScreen(viewModel, challengeName) { finish() }
        }
    }

    override fun onResume() {
        super.onResume()
        // A course taken from here moves the challenge's progress, as the bottom navigation's
        // University tab reloads when flagged.
        if (UniversityRefreshHelper.isRefreshNeeded) {
            // clearData also lowers the flag, so a later resume without new progress keeps the
            // data.
            viewModel.clearData()
        }
    }

    companion object {
        const val EXTRA_UNIVERSITY_TARGET = "EXTRA_UNIVERSITY_TARGET"
    }
}
