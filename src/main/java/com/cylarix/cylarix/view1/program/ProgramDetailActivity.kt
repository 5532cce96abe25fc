package com.cylarix.cylarix.view1.program

import androidx.appcompat.app.AppCompatActivity

/**
 * Forward class written by [hra] so that util2/DelayHelper builds: the members it calls, with the
 * signatures of ProgramDetailActivity.java. [program-detail] brings that file into the build and
 * deletes this one.
 */
open class ProgramDetailActivity : AppCompatActivity() {
    open fun getProgram(id: String?, ownerId: String?, isRefresh: Boolean, refreshTrackerEntries: Boolean) {}

    open fun refreshTrackers(originalTrackerCount: Int, callNumber: Int) {}

    open fun updateUIForNoAlternativeRequired() {}
}
