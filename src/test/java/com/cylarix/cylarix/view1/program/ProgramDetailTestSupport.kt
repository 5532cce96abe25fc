/*
 * Test rule that opens program detail screens under Robolectric the way the home lists do.
 * takePart seeds a participation into the test backend's state, and stub reads the program from
 * the plan year that the Koin-provided remote data source returns. openIntent lets
 * ProgramDetailActivity.openChallengeDetail run from a throwaway host activity and takes back the
 * intent it recorded. open logs in, builds the detail from that intent and idles until it has
 * loaded. Every activity built through start is recorded, so after() can tear them down, newest
 * first.
 */
package com.cylarix.cylarix.view1.program

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.BackendState
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.programs.remote.ProgramsRemoteDataSource
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Opens programs the way the app does: the home lists' StubProgram (as the stand-in serves it to
 * the logged-in user) goes to ProgramDetailActivity.openChallengeDetail, and the screen it starts
 * is built; screens are destroyed after the test.
 */
class ProgramScreens : ExternalResource() {
    /**
     * Controllers in creation order; after() walks this list backwards.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * setup() drives the activity through create, start and resume before it is returned.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get()

    /** The user takes part in the program (status Current unless given). */
    fun takePart(programId: String, userId: String = TestBackend.USER_ID, status: String = "Current") {
        // The participation is added straight to the test backend's state; the join date is fixed,
        // so it does not vary with the day the test runs.
        TestBackend.state.participations.add(BackendState.Participation().apply {
            this.userId = userId; this.programId = programId; this.status = status; joinDate = "2025-01-01"
        })
    }

    /** The program as the home lists show it to the logged-in user. */
    fun stub(programId: String): StubProgram = runBlocking {
        // The !! fails the test at once if no plan year comes back.
        val planYear = KoinJavaComponent.get<ProgramsRemoteDataSource>(ProgramsRemoteDataSource::class.java).getStubPlanYear()!!
        // The current, available and completed lists are merged so the program is found whatever
        // its state; first throws if no section holds the id.
        planYear.currentPlanYearSections.flatMap {
            (it.currentPrograms ?: arrayListOf()) + (it.availablePrograms ?: arrayListOf()) + (it.completedPrograms ?: arrayListOf())
        }.first { it.id == programId }
    }

    /** The intent openChallengeDetail starts for the program (from a screen, as the lists call it). */
    fun openIntent(programId: String): Intent {
        // A bare Activity gives openChallengeDetail a context to start from, and it is recorded
        // for teardown like any other screen.
        val host = start(Activity::class.java, Intent())
        ProgramDetailActivity.openChallengeDetail(stub(programId), host, null, false, null, null)
        // Robolectric does not launch the screen; it only records the intent on the host's shadow,
        // and reading nextStartedActivity takes it off the queue.
        return shadowOf(host).nextStartedActivity
    }

    /** Logs the user (Alex unless given) in, opens the program's detail and waits for it to show. */
    fun open(programId: String, email: String = TestBackend.USER_EMAIL, password: String = TestBackend.USER_PASSWORD): ProgramDetailActivity {
        // Logging in first means the stub and the detail are fetched for this user.
        TestBackend.login(email, password)
        val activity = start(ProgramDetailActivity::class.java, openIntent(programId))
        // takeIf turns "not ready" into null, so idleUntil keeps idling until the full program is
        // set and the action button is no longer INVISIBLE.
        idleUntil { activity.programFull?.takeIf { activity.btnAction.visibility != View.INVISIBLE } }
        return activity
    }

    /** Runs the main looper until the activity has started another screen, and returns its intent. */
    fun nextStarted(activity: Activity): Intent = idleUntil { shadowOf(activity).nextStartedActivity }

    /** Lets the main looper's clock run on (for the screens' delayed refreshes). */
    fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds))

    override fun after() {
        // Pending main-looper tasks run before any screen is destroyed.
        shadowOf(Looper.getMainLooper()).idle()
        // Screens started later are destroyed before their launchers, and any the test already
        // destroyed are skipped.
        started.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }
}
