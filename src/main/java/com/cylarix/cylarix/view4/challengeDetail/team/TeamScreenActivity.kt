/*
 * Shows one team in its own activity. It reads the group, a change-group flag and the program from
 * intent extras, then renders one of two Compose screens, chosen by the group's max size.
 */
package com.cylarix.cylarix.view4.challengeDetail.team

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.ExperimentalMaterialApi

import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup
import com.cylarix.cylarix.network1.v3Challenges.V3Program

import org.parceler.Parcels

class TeamScreenActivity : AppCompatActivity() {

    /**
     * Intent keys that callers use to fill the extras read in onCreate.
     */
    companion object {
        const val EXTRA_TEAM_MEMBERS = "EXTRA_TEAM_MEMBERS"
        const val EXTRA_SHOW_CHANGE_GROUP = "EXTRA_SHOW_CHANGE_GROUP"
        const val EXTRA_PROGRAM = "EXTRA_PROGRAM"
    }

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val coreTeam: ProgramGroup? = intent.getParcelableExtra(EXTRA_TEAM_MEMBERS)
        // The flag is false when the extra is absent.
        val showChangeTeam = intent.getBooleanExtra(EXTRA_SHOW_CHANGE_GROUP, false)
        // Only the program's typeEnum is kept, and it is passed to whichever screen is shown.
        val testProgramType =
            Parcels.unwrap<V3Program>(intent.getParcelableExtra(EXTRA_PROGRAM)).typeEnum

        setContent {
            // Nothing is rendered when the group, its details or its users are null.
            coreTeam?.let { team ->
                if (team.details != null && team.details!!.users != null) {
                    // For example, a max of 250 uses TeamScreenMax, while a max of 200 falls
                    // through to TeamScreen.
                    if (team.details!!.max > 200) {
                        TeamScreenMax(group = team,
                            showChangeGroup = showChangeTeam,
                            testProgramType)
                    } else {
                        // The users list was already checked above, so this let always runs.
                        team.details!!.users?.let {
                            TeamScreen(group = team,
                                showChangeGroup = showChangeTeam,
                                programTypeEnum = testProgramType)
                        }
                    }
                }
            }
        }
    }
}
