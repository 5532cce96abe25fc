package com.cylarix.cylarix.view4.bottomNav

import androidx.appcompat.app.AppCompatActivity
import com.cylarix.cylarix.repositories.programs.StubProgram

/**
 * The app's main screen with the bottom navigation, where the app continues after log-in and
 * after the wellness notices. Only its start, so that the screens that open it run; [main] writes
 * the screen itself.
 */
class BottomNavActivity : AppCompatActivity() {

    /** A quick-track sheet completed this program: show the congratulations. */
    data class QuickTrackCompletedProgram(val programName: String)

    /** The challenge detail saw its challenge completed: its screen shows the congratulations. */
    data class QuickTrackCompletedProgramFromDetail(val programName: String)

    /** A quick-track sheet sends the user to the program's detail, with a message to show there. */
    data class OpenChallengeEvent(val program: StubProgram, val message: String?)

    /** The multi-fitness sheet picked one of the program's fitness trackers: open its fitness entry. */
    data class OpenFitnessFromMulti(val program: StubProgram, val trackerId: String)

    /** The user left this challenge (of this section): drop it from the lists. */
    data class QuitChallengeEvent(val challengeId: String?, val sectionId: String?)
}
