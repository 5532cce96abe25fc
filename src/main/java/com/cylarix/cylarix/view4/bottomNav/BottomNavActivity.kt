/*
 * Hosts the four tabs and handles the events that the tabs and quick-track sheets post on the
 * default EventBus. onCreate registers on the bus before drawing and before starting Home's first
 * load and the Google Fit check; onDestroy unregisters. On each resume it checks the process-wide
 * refresh flags of Home, University, Rewards and You, and reloads or clears that tab's view model.
 * Every handler runs on the main thread, so it can show dialogs and sheets and start activities
 * directly.
 */
package com.cylarix.cylarix.view4.bottomNav

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.view1.program.CompletedProgramDialog
import com.cylarix.cylarix.view1.program.ProgramDetailActivity
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view3.EventType2
import com.cylarix.cylarix.view3.home.QuickTrackCongratulationsHelper
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view3.tracking.BaseQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.CountQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.FitnessQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.YesNoQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view4.activities.ActivitiesViewModel
import com.cylarix.cylarix.view4.activities.activitiesClickHandler
import com.cylarix.cylarix.view4.challengeDetail.fitness.AddFitnessEntryActivity
import com.cylarix.cylarix.view4.rewards.RewardsRefreshHelper
import com.cylarix.cylarix.view4.rewards.RewardsViewModel
import com.cylarix.cylarix.view4.university.UniversityRefreshHelper
import com.cylarix.cylarix.view4.university.UniversityViewModel
import com.cylarix.cylarix.view4.you.YouRefreshHelper
import com.cylarix.cylarix.view4.you.YouScreenViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * The app's main screen, where the app continues after log-in and after the wellness notices: the
 * bottom navigation (MainScreenView) with the Home, University, Rewards/Summary and You tabs. It
 * loads Home and checks the Google Fit history once, and handles what the tabs and the quick-track
 * sheets post: a tapped program (ProgramStubEvent), a program to open in detail, a completed
 * program to celebrate, a tracking program's tracker type and a fitness type picked in the
 * multi-fitness sheet.
 */
class BottomNavActivity : AppCompatActivity() {

    /** A Home program card was tapped: route it (description sheet, quick-track sheet or detail). */
    data class ProgramStubEvent(val eventType: EventType2, val program: StubProgram)

    /** A quick-track sheet completed this program: show the congratulations. */
    data class QuickTrackCompletedProgram(val programName: String)

    /** The challenge detail's quick track completed this program (ChallengeDetailActivity shows it). */
    data class QuickTrackCompletedProgramFromDetail(val programName: String)

    /** A quick-track sheet sends the user to the program's detail, with a message to show there. */
    data class OpenChallengeEvent(val program: StubProgram, val message: String?)

    /** The multi-fitness sheet picked one of the program's fitness trackers: open its fitness entry. */
    data class OpenFitnessFromMulti(val program: StubProgram, val trackerId: String)

    /** The tracker type of a Tracking program's first tracker (BottomNavViewModel.getTrackingChallengeType). */
    data class TrackingChallengeData(val trackerType: String, val program: StubProgram)

    /** The user quit this challenge of this section. */
    data class QuitChallengeEvent(val challengeId: String?, val sectionId: String?)

    /**
     * Koin's viewModel delegates create each view model lazily on first use, scoped to this
     * activity so they outlive configuration changes. bottomNavViewModel is only touched when a
     * program tap is routed.
     */
    private val bottomNavViewModel: BottomNavViewModel by viewModel()
    private val activitiesViewModel: ActivitiesViewModel by viewModel()
    private val universityViewModel: UniversityViewModel by viewModel()
    private val rewardsViewModel: RewardsViewModel by viewModel()
    private val youScreenViewModel: YouScreenViewModel by viewModel()
    private val appDataRepository: AppDataRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Registering before setContent and the loads means events posted during start-up reach
         * this activity. It pairs with the unregister in onDestroy.
         */
        EventBus.getDefault().register(this)
        setContent {
            MainScreenView(activitiesViewModel, universityViewModel, rewardsViewModel, youScreenViewModel)
        }
        /**
         * These run on every onCreate, so a recreated activity calls them again; later reloads go
         * through the refresh flags in onResume.
         */
        activitiesViewModel.getInitialData()
        activitiesViewModel.checkForGFit()
    }

    override fun onResume() {
        super.onResume()
        // Back from a program's detail or a tracking screen: Home reloads when it was marked dirty,
        // and the other tabs as their destinations do (a course, a device, an order).
        if (HomeRefreshHelper.isRefreshNeeded) {
            activitiesViewModel.refreshData()
        }
        // The other tabs are cleared rather than reloaded, and this method reads the flags without
        // resetting them.
        if (UniversityRefreshHelper.isRefreshNeeded) {
            universityViewModel.clearData()
        }
        if (RewardsRefreshHelper.isRefreshNeeded) {
            rewardsViewModel.clearData()
        }
        if (YouRefreshHelper.isRefreshNeeded) {
            youScreenViewModel.clearYouData()
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering to, or holding on to,
        // a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ProgramStubEvent) {
        // Routing is left to activitiesClickHandler, which gets the fragment manager for any sheet
        // it shows; event.eventType is not read here.
        activitiesClickHandler(event.program, appDataRepository, this, supportFragmentManager, bottomNavViewModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OpenChallengeEvent) {
        // Forgets the last quick-tracked challenge before leaving for the detail, which is given
        // the sheet's message.
        QuickTrackCongratulationsHelper.lastQTChallenge = null
        ProgramDetailActivity.openChallengeDetail(event.program, this, null, false, event.message, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QuickTrackCompletedProgram) {
        // Home and Rewards are marked dirty only after the popup is shown; if showing it throws,
        // the exception is logged and neither tab is marked.
        try {
            CompletedProgramDialog().showPopUp(this, event.programName)
            HomeRefreshHelper.setIsDirty()
            RewardsRefreshHelper.setIsDirty()
        } catch (e: Exception) {
            Timber.d("Exception in BottomNavActivity.QuickTrackCompletedProgram: ${e.message}")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OpenFitnessFromMulti) {
        // Remembers, by program id, which tracker was picked, then opens its fitness entry. The
        // posted event asks the multi-fitness sheet to close.
        appDataRepository.setLastTrackerId(event.program.id, event.trackerId)
        startActivity(AddFitnessEntryActivity.getIntent(this, event.program, event.trackerId))
        EventBus.getDefault().post(BasicEvent(EventType.DismissMultiFitnessQuickTrackDialog))
    }

    /** A Tracking program opens the quick-track sheet of its tracker's type; other types open its detail. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TrackingChallengeData) {
        // Tracker types must match exactly. "YesNo" opens the yes/no sheet, but "yesno" or any
        // unknown type falls to else, opens the detail and returns without showing a sheet.
        val sheet: BaseQuickTrackBottomSheetDialog = when (event.trackerType) {
            "YesNo" -> YesNoQuickTrackBottomSheetDialog()
            "Count" -> CountQuickTrackBottomSheetDialog()
            "Fitness" -> FitnessQuickTrackBottomSheetDialog()
            else -> {
                ProgramDetailActivity.openChallengeDetail(event.program, this, null, false, null, null)
                return
            }
        }
        // The program travels in the arguments bundle under the base sheet's key; fragment
        // arguments survive the sheet being recreated, unlike constructor values.
        sheet.arguments = Bundle().apply { putParcelable(BaseQuickTrackBottomSheetDialog.EXTRA_PROGRAM_STUB, event.program) }
        sheet.show(supportFragmentManager, "ModalBottomSheet")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QuitChallengeEvent) {
        HomeRefreshHelper.setIsDirty()
        // Home reloads at once as well as being marked dirty, because the activity may already be
        // resumed, and onResume would not run until the user leaves and returns.
        activitiesViewModel.refreshData()
    }
}
