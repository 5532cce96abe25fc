/*
 * Handles a program tap. It first tracks a Challenge_Tile analytics event, then posts a
 * ProgramStubEvent on the default EventBus. The event is tagged QUICK_TRACK_COUNT and carries the
 * tapped program.
 */
package com.cylarix.cylarix.view4.activities

import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.view3.EventType2
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

object ActivitiesProgramClickHandler: (StubProgram) -> Unit {
    override fun invoke(program: StubProgram) {
        // Exceptions from tracking or posting are logged at debug level and swallowed. Tracking
        // runs first, so if it throws, no event is posted.
        try {
            PendoHelper.trackEvent(PendoEvent.Challenge_Tile)
            EventBus.getDefault()
                .post(
                    BottomNavActivity.ProgramStubEvent(
                        EventType2.QUICK_TRACK_COUNT,
                        program
                    )
                )
        } catch (e: Exception) {
            Timber.d("Ex: ${e.message}")
        }
    }
}
