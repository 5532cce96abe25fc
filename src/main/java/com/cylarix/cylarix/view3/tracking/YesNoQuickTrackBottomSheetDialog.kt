/*
 * Shows a yes/no quick-track bottom sheet and writes the answer for the dialog's date. When the
 * program has exactly one tracker, onViewCreated binds the radio buttons and asks the view model
 * for that tracker. The tracker and its entries come back through onTrackerLoaded and
 * onTrackerEntries. The first entries delivery shows the stored answer for dialogDate through
 * displayValueForDate. A tap on Yes or No then creates a new entry for that date or updates the
 * existing one.
 */
package com.cylarix.cylarix.view3.tracking

import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.compose.ui.platform.ComposeView

import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper
import com.cylarix.cylarix.view4.logging.Event
import com.cylarix.cylarix.view4.logging.LoggingEventType
import com.cylarix.cylarix.view4.logging.LoggingHelper

import java.time.LocalDate
import java.time.LocalDateTime

import timber.log.Timber

class YesNoQuickTrackBottomSheetDialog : BaseQuickTrackBottomSheetDialog() {

    var radioGroup: RadioGroup? = null
    var radioYes: RadioButton? = null
    var radioNo: RadioButton? = null
    /**
     * Value last shown by displayValueForDate; it stays Undefined until entries have been
     * displayed once.
     */
    var dialogYesNoValue: YesNoValue = YesNoValue.Undefined
    /**
     * True until the first onTrackerEntries call. Only that first delivery shows a value and
     * re-enables the group; later deliveries just replace the list.
     */
    var initialLoad: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.view3_dialog_quick_track_yesno,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)

        // Any exception below is logged as an Error event and not rethrown, so the remaining steps
        // are skipped. For example, a null bookmark view fails its `!!` and pullup() never runs.
        try {
            LoggingHelper.addEvent(
                Event(
                    LoggingEventType.Info,
                    LocalDateTime.now(),
                    "YesNoQuickTrackBottomSheetDialog.onViewCreated.start:", ""
                )
            )

            // Listeners go on each button, not on the group, so disabling only the group does not
            // stop taps.
            radioYes?.setOnClickListener { buttonClicked(YesNoValue.Yes) }
            radioNo?.setOnClickListener { buttonClicked(YesNoValue.No) }

            setBrandingColorForYesNo(radioYes)
            setBrandingColorForYesNo(radioNo)

            // The group stays disabled until the first entries arrive, or until
            // displayValueForDate sets the edit state.
            radioGroup?.setEnabled(false)

            // Load the tracker when the program has exactly one tracker.
            if (program != null && program!!.trackerIds != null && program!!.trackerIds!!.isNotEmpty() && program!!.trackerIds!!.size == 1) {
                // With zero or several tracker ids, no tracker is requested here.
                viewModel.getTracker(program!!.trackerIds!![0])
            }

            // Depends on setupViews having assigned all four bookmark views; a missing view id
            // makes `!!` throw.
            setupBookmark(imgBookmarkBackgroundShadow!!,imgBookmarkBackground!!,imgBookmarkTarget!!,imgBookmark!!)

            pullup()

        } catch (e: Exception) {
            LoggingHelper.addEvent(
                Event(
                    LoggingEventType.Error,
                    LocalDateTime.now(),
                    "YesNoQuickTrackBottomSheetDialog.onViewCreated.Error:", e.message
                )
            )
        }
    }

    /**
     * Must run before the listener and bookmark setup in onViewCreated. The bookmark fields and
     * composeDialog are inherited.
     */
    override fun setupViews(view: View){
        radioGroup = view.findViewById(R.id.radioGroup)
        radioYes = view.findViewById(R.id.btnYes)
        radioNo = view.findViewById(R.id.btnNo)

        //Dialog
        imgBookmarkBackgroundShadow= view.findViewById(R.id.imgBookmarkBackgroundShadow)
        imgBookmarkBackground= view.findViewById(R.id.imgBookmarkBackground)
        imgBookmarkTarget= view.findViewById(R.id.imgBookmarkTarget)
        imgBookmark= view.findViewById(R.id.imgBookmark)
        composeDialog = view.findViewById<ComposeView>(R.id.composeDialog)
    }

    override fun onTrackerLoaded(trackerInfo: Tracker){
        tracker = trackerInfo
    }

    override fun onTrackerEntries(listOfTrackerEntries: ArrayList<GetTrackerEntriesResponseData>) {
        trackerEntries = listOfTrackerEntries

        if (initialLoad) {
            initialLoad = false
            displayValueForDate(dialogDate)
            radioGroup?.setEnabled(true)
        }
    }

    /**
     * If no entries are loaded yet, the value stays Undefined, the check is cleared and the edit
     * state is left as it was. Otherwise the entry for the date decides both the edit lock and
     * whether the did-track marker shows. dialogDate is set last, so later taps write to this
     * date.
     */
    override fun displayValueForDate(date: LocalDate) {
        var value = YesNoValue.Undefined
        if (trackerEntries != null) {
            var trackerEntry = NewTrackerHelper.getTrackerEntryByDate(trackerEntries!!, date)
            updateTrackerSource(trackerEntry)
            if (trackerEntry != null && !NewTrackerHelper.canUserEdit(trackerEntry.source)) {
                disableUserEdit()
            } else {
                enableUserEdit()
            }
            // Value comes from the whole list rather than from trackerEntry.
            value = NewTrackerHelper.getYesNoValueByDate(trackerEntries!!, date)
            if(trackerEntry != null){
                showDidTrack(false)
            }else{
                hideDidTrack()
            }
        }
        displayValue(value)
        dialogDate = date
        dialogYesNoValue = value
    }

    fun displayValue(value: YesNoValue) {
        when (value) {
            // Undefined leaves neither button checked.
            YesNoValue.Undefined -> radioGroup?.clearCheck()
            YesNoValue.Yes -> radioGroup?.check(R.id.btnYes)
            YesNoValue.No -> radioGroup?.check(R.id.btnNo)
        }
    }

    private fun disableUserEdit() {
        radioGroup?.isEnabled = false
        radioYes?.isEnabled = false
        radioNo?.isEnabled = false
    }

    private fun enableUserEdit() {
        radioGroup?.isEnabled = true
        radioYes?.isEnabled = true
        radioNo?.isEnabled = true

    }

    /**
     * The did-track marker and haptic feedback happen before any check, so they still appear when
     * no tracker is loaded and nothing is saved.
     */
    fun buttonClicked(value: YesNoValue) {
        PendoHelper.trackEvent(PendoEvent.Track_Button_YesNo_Quick_Track_Modal)
        showDidTrack(true)
        txtDate?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        if(tracker != null && value != YesNoValue.Undefined) {
            // An entry matches when its entryDate, converted by DateUtil2.toDateNonHRA, equals
            // dialogDate.
            var entry = trackerEntries?.firstOrNull { DateUtil2.toDateNonHRA(it?.entryDate) == dialogDate}
            if(entry == null ) {
                // Throws if program is null; the tracker was only requested when program was set.
                viewModel.submitNewYesNoEntry(value, tracker!!, dialogDate, program!!.id)
            } else {
                if (trackerEntries != null) {
                    // The update is sent only when the helper can build the older entry form; a
                    // null result drops the tap.
                    var old = NewTrackerHelper.newToOldTrackerEntryForUpdate(
                        tracker!!,
                        trackerEntries!!,
                        dialogDate,
                        null
                    )
                    if(old != null) {
                        viewModel.updateExistingYesNoEntry(value, old, dialogDate, program!!.id)
                    }
                }
            }
        }
    }

    private fun setBrandingColorForYesNo(button: RadioButton?) {
        try {
            // Expects a StateListDrawable whose child 0 (unchecked) and child 1 (checked) are
            // LayerDrawables with a GradientDrawable at layer 1. Any other shape throws a cast
            // exception, which is logged, and the default colors stay.
            val sl = button?.background as StateListDrawable
            val dcs = sl.constantState as DrawableContainer.DrawableContainerState
            val children = dcs.children

            //drawable for unchecked state
            val uncheck = children[0] as LayerDrawable
            val uncheckLayers = uncheck.getDrawable(1) as GradientDrawable
            // mutate() gives this button its own drawable state, so recoloring does not change
            // other views that share the same resource.
            val shapeDrawablePressedDark =
                uncheckLayers.mutate() as GradientDrawable
            shapeDrawablePressedDark.setColor(BrandHelper.getBrandColor())
            // An alpha of 25 out of 255 tints the shape at roughly 10% opacity.
            shapeDrawablePressedDark.alpha = 25

            //drawable for checked state
            val check = children[1] as LayerDrawable
            val checkLayers = check.getDrawable(1) as GradientDrawable
            val shapeDrawablePressedDark2 =
                checkLayers.mutate() as GradientDrawable
            shapeDrawablePressedDark2.setColor(BrandHelper.getBrandColor())
            shapeDrawablePressedDark2.alpha = 25

        } catch (e: Exception) {
            Timber.d("Error setting yes/no button to branding color: ${e.message}")
        }
    }

    /**
     * Every instance reports bookmarks as enabled.
     */
    override fun bookmarksEnabled(): Boolean {
        return true
    }
}
