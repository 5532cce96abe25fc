package com.cylarix.cylarix.view1.program

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.repositories.programs.StubProgram

/**
 * Forward class written by [hra] so that util2/DelayHelper builds: the members it calls, with the
 * signatures of ProgramDetailActivity.java. [program-detail] brings that file into the build and
 * deletes this one. [announcements] added openChallengeDetail (AnnouncementClickHelper opens a
 * challenge with it): it starts this screen with the program under EXTRA_STUB_PROGRAM.
 */
open class ProgramDetailActivity : AppCompatActivity() {
    open fun getProgram(id: String?, ownerId: String?, isRefresh: Boolean, refreshTrackerEntries: Boolean) {}

    open fun refreshTrackers(originalTrackerCount: Int, callNumber: Int) {}

    open fun updateUIForNoAlternativeRequired() {}

    companion object {
        const val EXTRA_STUB_PROGRAM = "EXTRA_STUB_PROGRAM"

        @JvmStatic
        fun openChallengeDetail(program: StubProgram, context: Context?, imgBanner: View?, hasBanner: Boolean, message: String?, programFull: V3Program?) {
            val intent = Intent(context, ProgramDetailActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(EXTRA_STUB_PROGRAM, program)
            context!!.startActivity(intent)
        }
    }
}
