/*
 * Shows a bottom sheet that lists the fitness trackers of the current program and lets one be
 * opened from it. On view creation it takes a saved tracker id from the arguments or else from the
 * saved state. It then observes the view model's tracker stub list and asks for it, filling the
 * list in the program's tracker order. It also joins the default EventBus and posts events to
 * close the single-fitness dialog and, when an id was saved, to reopen that tracker. It closes
 * itself when a DismissMultiFitnessQuickTrackDialog event arrives and leaves the bus in onDestroy.
 */
package com.cylarix.cylarix.view3.tracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import com.cylarix.cylarix.view4.logging.Event
import com.cylarix.cylarix.view4.logging.LoggingEventType
import com.cylarix.cylarix.view4.logging.LoggingHelper

import java.time.LocalDate
import java.time.LocalDateTime

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class MultiFitnessQuickTrackBottomSheetDialog : BaseQuickTrackBottomSheetDialog() {

    /**
     * Set in setupViews, so onTrackerStubListLoaded must not run before setupViews has been called
     * from onViewCreated.
     */
    lateinit var multiFitnessList: RecyclerView
    private var savedMultiFitnessTrackerId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.view3_dialog_quick_track_multi_fitness, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)

        try {
            LoggingHelper.addEvent(
                Event(
                    LoggingEventType.Info,
                    LocalDateTime.now(),
                    "MultiFitnessQuickTrackBottomSheetDialog.onViewCreated.start:",
                    ""
                )
            )
            // The arguments win over the saved state: if both hold the key, the saved state is
            // ignored.
            if (arguments != null && requireArguments().containsKey(EXTRA_SAVED_MULT_FITNESS_TRACKER_ID)) {
                savedMultiFitnessTrackerId =
                    requireArguments().getString(EXTRA_SAVED_MULT_FITNESS_TRACKER_ID)
            }
            else if (savedInstanceState != null && savedInstanceState.containsKey(
                    EXTRA_SAVED_MULT_FITNESS_TRACKER_ID
                )
            ) {
                savedMultiFitnessTrackerId =
                    savedInstanceState.getString(EXTRA_SAVED_MULT_FITNESS_TRACKER_ID)
            }

            // The observer is attached before the list is requested, so the result of the next
            // call reaches onTrackerStubListLoaded.
            viewModel.trackerStubList.observe(this, { trackerStubList ->
                onTrackerStubListLoaded(trackerStubList)
            })
            viewModel.getTrackerStubList()

            // Registered before the post below, but onMessageEvent reacts only to
            // DismissMultiFitnessQuickTrackDialog, so this dialog's own
            // DismissFitnessQuickTrackDialog post does not close it.
            EventBus.getDefault().register(this)

            EventBus.getDefault().post(BasicEvent(EventType.DismissFitnessQuickTrackDialog))

            // Nothing is reopened unless a program is set and the saved id is non-null and
            // non-empty.
            if (program != null && savedMultiFitnessTrackerId != null && savedMultiFitnessTrackerId!!.isNotEmpty()) {
                EventBus.getDefault().post(BottomNavActivity.OpenFitnessFromMulti(program!!, savedMultiFitnessTrackerId!!))
            }

            pullup()
        } catch (ex: Exception) {
            // An exception at any step skips all later steps, including the EventBus registration
            // and pullup, and is only logged.
            LoggingHelper.addEvent(
                Event(
                    LoggingEventType.Error,
                    LocalDateTime.now(),
                    "MultiFitnessQuickTrackBottomSheetDialog.onViewCreated.Error:",
                    ex.message
                )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onViewCreated, so a destroyed dialog gets no more bus
        // events.
        EventBus.getDefault().unregister(this)
    }

    override fun onTrackerLoaded(trackerInfo: Tracker) {
        this.tracker = trackerInfo
    }

    override fun onTrackerEntries(listOfTrackerEntries: ArrayList<GetTrackerEntriesResponseData>) {
        // Required override; nothing to do here
    }

    /**
     * Builds a new adapter on every emission of the list. Program and its trackerIds must be
     * non-null. The result follows the order of program.trackerIds, ids match case-insensitively,
     * and ids with no stub are dropped. For example, trackerIds [A, b] with stubs [B, C] gives
     * [B].
     */
    fun onTrackerStubListLoaded(trackerStubList: ArrayList<TrackerStub>) {
        val adapter = MultiFitnessAdapter()
        multiFitnessList.adapter = adapter

        val groupTrackerList: ArrayList<TrackerStub> = arrayListOf()
        for (trackerId in program!!.trackerIds!!) {
            val tracker = trackerStubList.find { it.trackerId.equals(trackerId, true) }
            if (tracker != null) {
                groupTrackerList.add(tracker)
            }
        }
        adapter.addData(groupTrackerList, program!!)
    }

    override fun displayValueForDate(date: LocalDate) {
        // Only records the date and does not refresh the list.
        this.dialogDate = date
    }

    override fun setupViews(view: View) {
        multiFitnessList = view.findViewById(R.id.multiFitnessList)
    }

    override fun bookmarksEnabled(): Boolean {
        return true
    }

    /**
     * The MAIN thread mode makes dismiss run on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(basicEvent: BasicEvent) {
        try {
            when (basicEvent.eventType) {
                EventType.DismissMultiFitnessQuickTrackDialog -> {
                    dismiss()
                }
                else -> {}
            }
        } catch (ex: Exception) {
            Timber.d("Exception in MultiFitnessQuickTrackBottomSheetDialog.onMessageEvent: " + ex.message)
        }
    }
}
