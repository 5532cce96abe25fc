/*
 * Builds a quick-track form at runtime from the definition of a program's single fitness tracker,
 * then sends the day's values through the shared quick-track view model. The tracker and its
 * entries arrive through two separate callbacks, and whichever comes second triggers a one-time
 * build of the inputs. displayValueForDate then fills the inputs for the chosen date. Every text
 * or spinner change runs updateButton, which validates each field, compares the form with the
 * stored entry and enables the button. submitEntry turns the form into (field, (display value,
 * value)) pairs and either creates or updates the day's entry.
 */
package com.cylarix.cylarix.view3.tracking

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.compose.ui.platform.ComposeView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.util2.ValidationHelper
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper

import java.time.LocalDate

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Quick-track sheet of a fitness program with one tracker: the day's activity, one input per field
 * of the tracker (its intensity picked from the tracker's choices), each checked against the
 * field's rules. Track creates the day's entry, Update changes it. The multi-fitness sheet closes
 * this one when it opens (EventType.DismissFitnessQuickTrackDialog).
 */
class FitnessQuickTrackBottomSheetDialog : BaseQuickTrackBottomSheetDialog() {

    private var layoutFields: LinearLayout? = null
    private var btnSubmit: Button? = null
    private var intensitySpinner: Spinner? = null
    /**
     * Filled by buildFields. Index i here is spinner position i + 1, because position 0 holds the
     * placeholder.
     */
    private var intensities: ArrayList<Intensity> = arrayListOf()
    /**
     * Keyed by field name and kept in the tracker's field order, which is also the order values()
     * sends them in.
     */
    private val inputs = LinkedHashMap<String, TextInputEditText>()
    /**
     * Uses the same keys as inputs and is used only to show each field's validation error.
     */
    private val wrappers = HashMap<String, TextInputLayout>()
    /**
     * Cleared by firstDisplay, so the fields are built only once, however often the tracker or the
     * entries arrive.
     */
    private var initialLoad = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.view3_dialog_quick_track_fitness, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        btnSubmit?.setOnClickListener { submitEntry() }
        // Stays disabled until updateButton finds a valid, changed form.
        enableButton(false)
        // Needed for onMessageEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        // singleOrNull gives null for zero or for several tracker ids, so in those cases nothing
        // loads and the form stays empty.
        program?.trackerIds?.singleOrNull()?.let { viewModel.getTracker(it) }
        // The !! relies on setupViews, called above, having found the four bookmark views.
        setupBookmark(imgBookmarkBackgroundShadow!!, imgBookmarkBackground!!, imgBookmarkTarget!!, imgBookmark!!)
        pullup()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setupViews(view: View) {
        layoutFields = view.findViewById(R.id.layoutFields)
        btnSubmit = view.findViewById(R.id.btnSubmit)
        imgBookmarkBackgroundShadow = view.findViewById(R.id.imgBookmarkBackgroundShadow)
        imgBookmarkBackground = view.findViewById(R.id.imgBookmarkBackground)
        imgBookmarkTarget = view.findViewById(R.id.imgBookmarkTarget)
        imgBookmark = view.findViewById(R.id.imgBookmark)
        composeDialog = view.findViewById<ComposeView>(R.id.composeDialog)
    }

    override fun onTrackerLoaded(trackerInfo: Tracker) {
        tracker = trackerInfo
        // The tracker and the entries load separately; whichever arrives second, this callback or
        // onTrackerEntries, runs firstDisplay.
        if (initialLoad && trackerEntries != null) firstDisplay()
    }

    override fun onTrackerEntries(listOfTrackerEntries: ArrayList<GetTrackerEntriesResponseData>) {
        trackerEntries = listOfTrackerEntries
        // Once initialLoad is cleared, a new list is only stored here; the fields are not rebuilt.
        if (initialLoad && tracker != null) firstDisplay()
    }

    private fun firstDisplay() {
        // Cleared first, because buildFields appends views and a second run would duplicate every
        // input.
        initialLoad = false
        buildFields(tracker!!)
        displayValueForDate(dialogDate)
    }

    /** An intensity picker when the tracker has choices, then a number input per other field. */
    private fun buildFields(tracker: Tracker) {
        val layout = layoutFields ?: return
        intensities = TrackerHelper.getIntensity(tracker)
        for (field in tracker.data.trackerFields) {
            // The Intensity field becomes a picker. With no choices it is left out entirely, so
            // values() never sends an intensity.
            if (field.fieldName == "Intensity") {
                if (intensities.isEmpty()) continue
                // The field's display name serves as the placeholder at position 0. With choices
                // Low and High, names is [name, Low, High], and picking High (position 2) maps to
                // intensities[1].
                val names = listOf(field.fieldNameDisplay) + intensities.map { it.optionName }
                intensitySpinner = Spinner(layout.context).apply {
                    adapter = ArrayAdapter(layout.context, android.R.layout.simple_spinner_dropdown_item, names)
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = updateButton()
                        override fun onNothingSelected(parent: AdapterView<*>?) = updateButton()
                    }
                }
                layout.addView(intensitySpinner)
                continue
            }
            val wrapper = TextInputLayout(layout.context)
            // A field with plural units gets them in brackets, for example a display name Duration
            // with units minutes shows "Duration (minutes)".
            wrapper.hint = if (field.fieldUnitsPlural.isNullOrEmpty()) field.fieldNameDisplay else "${field.fieldNameDisplay} (${field.fieldUnitsPlural})"
            val input = TextInputEditText(wrapper.context)
            // Opens a numeric keyboard that allows a decimal point; the field's own rules are
            // still checked in updateButton.
            input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = updateButton()
            })
            wrapper.addView(input)
            layout.addView(wrapper)
            // A second field with the same name would replace the first one's entry in both maps.
            inputs[field.fieldName] = input
            wrappers[field.fieldName] = wrapper
        }
    }

    override fun displayValueForDate(date: LocalDate) {
        // Does nothing until both the tracker and the entries are known.
        val tracker = tracker ?: return
        val entries = trackerEntries ?: return
        val entry = NewTrackerHelper.getTrackerEntryByDate(entries, date)
        updateTrackerSource(entry)
        // Each setText fires afterTextChanged and so runs updateButton. A field with no stored
        // value is emptied.
        inputs.forEach { (name, input) -> input.setText(entry?.values?.firstOrNull { it.fieldName == name }?.value ?: "") }
        val intensity = entry?.values?.firstOrNull { it.fieldName == "Intensity" }?.value
        // indexOfFirst gives -1 when there is no entry, no intensity or no match, and + 1 turns
        // that into the placeholder at position 0.
        intensitySpinner?.setSelection(intensities.indexOfFirst { it.optionValue == intensity } + 1)
        if (entry == null) hideDidTrack() else showDidTrack(false)
        // An entry whose source the user may not edit locks every input and the picker.
        val editable = entry == null || NewTrackerHelper.canUserEdit(entry.source)
        inputs.values.forEach { it.isEnabled = editable }
        intensitySpinner?.isEnabled = editable
        btnSubmit?.text = getString(if (entry == null) R.string.general_track else R.string.general_update)
        // Set only after the fills, so the updateButton calls they trigger still use the previous
        // date; the call below rechecks the form with this date.
        dialogDate = date
        if (tracker.data.trackerFields.isNotEmpty()) updateButton()
    }

    /** The values to send: (field name, (display value, value)) for each field filled in. */
    private fun values(): ArrayList<Pair<String, Pair<String, String>>> {
        val values = ArrayList<Pair<String, Pair<String, String>>>()
        // Position 0 is the placeholder, and a missing spinner counts as 0, so picked becomes -1
        // and no intensity is added.
        val picked = (intensitySpinner?.selectedItemPosition ?: 0) - 1
        if (picked >= 0) values.add(Pair("Intensity", Pair(intensities[picked].optionName, intensities[picked].optionValue)))
        inputs.forEach { (name, input) ->
            val text = input.text.toString().trim()
            // Typed text is sent as both display value and value, and blank fields are left out.
            if (text.isNotEmpty()) values.add(Pair(name, Pair(text, text)))
        }
        return values
    }

    /** Track is offered when every field passes its rules, one is filled in, and something changed. */
    private fun updateButton() {
        val tracker = tracker ?: return
        var passed = true
        inputs.forEach { (name, input) ->
            val field = tracker.data.trackerFields.first { it.fieldName == name }
            val result = ValidationHelper.validate(input.text.toString().trim(), field.fieldValidations)
            // A failed rule shows its message under that field, and a pass clears the earlier
            // message.
            wrappers[name]?.error = if (result.passed) null else result.errorMessage
            passed = passed && result.passed
        }
        val values = values()
        val entry = trackerEntries?.let { NewTrackerHelper.getTrackerEntryByDate(it, dialogDate) }
        // The form counts as unchanged only if every value matches the stored value under the same
        // field and the counts agree. For example, stored Duration 30 and Intensity High against a
        // form with Duration 30 and no intensity gives 1 value against 2, so the form counts as
        // changed.
        val unchanged = entry != null && values.all { v -> entry.values.any { it.fieldName == v.first && it.value == v.second.second } } &&
            values.size == entry.values.size
        val editable = entry == null || NewTrackerHelper.canUserEdit(entry.source)
        // An intensity alone is not enough; at least one number field must be filled.
        enableButton(passed && values.any { it.first != "Intensity" } && !unchanged && editable)
    }

    private fun enableButton(enabled: Boolean) {
        btnSubmit?.isEnabled = enabled
        // Tints the button with the brand color when enabled, otherwise with the disabled color.
        btnSubmit?.backgroundTintList = ColorStateList.valueOf(
            if (enabled) BrandHelper.getBrandColor() else resources.getColor(R.color.tracker_button_disabled)
        )
    }

    private fun submitEntry() {
        val tracker = tracker ?: return
        val entries = trackerEntries ?: return
        // Disabled at once, so a second tap cannot send the entry again while the request runs.
        enableButton(false)
        PendoHelper.trackEvent(PendoEvent.Track_Button_Fitness_Quick_Track_Modal)
        btnSubmit?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        val values = values()
        // Whether the day already has an entry decides between creating a new entry and updating
        // the existing one.
        if (NewTrackerHelper.getTrackerEntryByDate(entries, dialogDate) == null) {
            viewModel.submitNewFitnessEntry(values, tracker, dialogDate, program!!.id)
        } else {
            NewTrackerHelper.newToOldTrackerEntryForUpdate(tracker, entries, dialogDate, null)?.let {
                viewModel.updateExistingFitnessEntry(values, it, dialogDate, tracker, program!!.id)
            }
        }
        // Shown as soon as the request is launched, because the view model's methods start a
        // coroutine and return without waiting for the server.
        showDidTrack(true)
    }

    /**
     * Runs on the main thread, so dismiss is called there whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(basicEvent: BasicEvent) {
        if (basicEvent.eventType == EventType.DismissFitnessQuickTrackDialog) dismiss()
    }

    override fun bookmarksEnabled(): Boolean = true
}
