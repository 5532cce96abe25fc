/*
 * Hosts the fitness entry flow in Compose and connects it to AddFitnessEntryViewModel. The
 * launching intent carries the challenge, and optionally a single tracker id, an entry to edit and
 * a date string. onCreate turns these into the list of tracker ids and a display date. When only
 * one tracker applies, or an entry is being edited, onCreate requests that tracker before the UI
 * starts. The activity stays registered on the default EventBus from onCreate to onDestroy and
 * finishes when a CloseAddFitnessEntry event arrives.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view4.challengeDetail.AddFitnessEntryViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows FitnessNavigation: adds a fitness entry to a challenge (picking the fitness type first when
 * the challenge has several), or edits or deletes an entry. Opened with getIntent (from the
 * quick-track sheet's OpenFitnessFromMulti and the challenge's Progress tab); closes when the view
 * model posts CloseAddFitnessEntry after a save or delete.
 */
class AddFitnessEntryActivity : AppCompatActivity() {
    /**
     * Intent extra keys shared by getIntent, which writes them, and onCreate, which reads them.
     */
    companion object {
        const val EXTRA_STUB_PROGRAM = "EXTRA_STUB_PROGRAM"
        const val EXTRA_TRACKER_ID = "EXTRA_TRACKER_ID"
        const val EXTRA_TRACKER_ENTRY = "EXTRA_TRACKER_ENTRY"
        const val EXTRA_TRACKER_DATE = "EXTRA_TRACKER_DATE"

        /**
         * program: the fitness challenge; trackerId: one of its fitness types to open directly;
         * trackerEntryToEdit: an entry to change (its own date and type are used); date: the day
         * of a new entry (default today).
         */
        @JvmStatic
        @JvmOverloads
        fun getIntent(
            context: Context,
            program: StubProgram,
            trackerId: String? = null,
            trackerEntryToEdit: GetTrackerEntriesResponseData? = null,
            date: LocalDate? = null
        ): Intent = Intent(context, AddFitnessEntryActivity::class.java)
            .putExtra(EXTRA_STUB_PROGRAM, program)
            .putExtra(EXTRA_TRACKER_ID, trackerId)
            .putExtra(EXTRA_TRACKER_ENTRY, trackerEntryToEdit)
            .putExtra(EXTRA_TRACKER_DATE, date?.toString())
    }

    /**
     * Koin supplies the view model scoped to this activity, so it survives recreation along with
     * its loaded tracker.
     */
    private val viewModel: AddFitnessEntryViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any loading starts, so a close event posted by the view model is
        // received; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)

        // The program extra is required; getIntent always sets it, and a missing one throws here.
        val program = IntentCompat.getParcelableExtra(intent, EXTRA_STUB_PROGRAM, StubProgram::class.java)!!
        val trackerEntryToEdit =
            IntentCompat.getParcelableExtra(intent, EXTRA_TRACKER_ENTRY, GetTrackerEntriesResponseData::class.java)
        // An edited entry's own tracker takes precedence over the EXTRA_TRACKER_ID extra.
        val trackerId = trackerEntryToEdit?.trackerId ?: intent.getStringExtra(EXTRA_TRACKER_ID)
        // A single known tracker narrows the flow to that type; otherwise every tracker of the
        // program is offered, or an empty list when the program has none.
        val trackerIds = if (trackerId != null) arrayListOf(trackerId) else program.trackerIds ?: arrayListOf()
        // The date is taken from the edited entry first, then from the EXTRA_TRACKER_DATE string
        // in the ISO form that getIntent writes with LocalDate.toString, and otherwise it is
        // today.
        val date = trackerEntryToEdit?.let { DateUtil2.toDateNonHRA(it.entryDate) }
            ?: intent.getStringExtra(EXTRA_TRACKER_DATE)?.let { LocalDate.parse(it) }
            ?: LocalDate.now()
        // The form the view model reads ("MMMM d, yyyy").
        val currentTrackerDate = date.format(DateTimeFormatter.ofPattern("MMMM d, yyyy"))

        // FitnessNavigation starts on the details screen for one type or an entry: its tracker is
        // loaded here (the selection screen loads the one the user picks).
        if (savedInstanceState == null && (trackerIds.size == 1 || trackerEntryToEdit != null)) {
            // Skipped on recreation, when savedInstanceState is non-null, because the view model
            // has outlived the activity and already holds the tracker. For an edited entry that
            // carries a tracker id, index 0 is that id.
            viewModel.getTracker(trackerIds[0], currentTrackerDate, trackerEntryToEdit?.id)
        }

        setContent {
            // onCloseActivity lets the composables finish the activity directly, in addition to
            // the event path.
            FitnessNavigation(
                trackerIds = trackerIds,
                currentTrackerDate = currentTrackerDate,
                challengeId = program.id,
                programSubType = program.programSubType.name,
                trackerEntryToEdit = trackerEntryToEdit,
                onCloseActivity = { finish() }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(basicEvent: BasicEvent) {
        // Other event types are ignored; MAIN thread mode makes finish run on the UI thread.
        if (basicEvent.eventType == EventType.CloseAddFitnessEntry) finish()
    }
}
