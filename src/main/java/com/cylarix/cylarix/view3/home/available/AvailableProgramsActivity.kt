package com.cylarix.cylarix.view3.home.available

import androidx.appcompat.app.AppCompatActivity

/**
 * The programs of a section the user can join, optionally narrowed to HRA challenge tags.
 * Forward class written by [hra] (its result detail opens it with these extras); [main]
 * completes the screen.
 */
class AvailableProgramsActivity : AppCompatActivity() {
    companion object {
        /** The StubSection whose programs are listed. */
        @JvmStatic
        val EXTRA_AVAILABLE_SECTION = "EXTRA_AVAILABLE_SECTION"

        /** The SelectedPlanYear ordinal the section belongs to. */
        @JvmStatic
        val EXTRA_SELECTED_PLANYEAR = "EXTRA_SELECTED_PLANYEAR"

        /** Challenge tags of an HRA result; only programs carrying one of them are listed. */
        @JvmStatic
        val EXTRA_HRA_CHALLENGE_TAGS = "EXTRA_HRA_CHALLENGE_TAGS"
    }
}
