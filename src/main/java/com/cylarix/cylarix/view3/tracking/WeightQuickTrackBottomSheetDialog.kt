/*
 * Shows a bottom sheet for entering one day's weight and body fat, loading any entry already
 * tracked for that date and sending either a new entry or an update through the view model. The
 * inputs stay disabled until both the tracker and its entries have arrived through the two
 * callbacks; whichever arrives second fills the fields through displayValueForDate. Two maps carry
 * the state: dialogValue holds what is typed and initialValue holds what was last loaded or
 * submitted. The submit button is enabled only when every field passes the tracker's validations
 * and the two maps differ. Field edits are read when a field loses focus, and all values are read
 * and checked again on submit.
 */
package com.cylarix.cylarix.view3.tracking

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.util2.ValidationHelper
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view3.KeyboardHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper
import com.cylarix.cylarix.view4.logging.Event
import com.cylarix.cylarix.view4.logging.LoggingEventType
import com.cylarix.cylarix.view4.logging.LoggingHelper

import java.time.LocalDate
import java.time.LocalDateTime

import timber.log.Timber

/**
 * Keys are the tracker field names "Weight" and "Body Fat" throughout; validation matches them to
 * tracker fields ignoring case, and the view lookups treat any name other than "Weight" as body
 * fat.
 */
class WeightQuickTrackBottomSheetDialog : BaseQuickTrackBottomSheetDialog() {

    var layoutWeightQuickTrack: LinearLayout? = null
    var layoutHideForMultipleDays: LinearLayout? = null
    var txtWeightMultipleDays: TextView? = null

    var txtWeightAmount: TextInputEditText? = null
    var txtWeightUnit: TextView? = null

    var txtBodyFatUnit: TextView? = null
    var txtBodyFatAmount: TextInputEditText? = null

    var btnSubmit: Button? = null
    lateinit var txtWeightLayout: TextInputLayout
    lateinit var txtBodyFatLayout: TextInputLayout
    lateinit var weightLabel: TextView
    lateinit var txtBodyFatLabel: TextView

    /**
     * Values last loaded for the date or last submitted; the button stays disabled while
     * dialogValue equals these.
     */
    var initialValue: HashMap<String, Float?>? = HashMap()
    /**
     * Values currently in the inputs; saveInputData stores an empty field as 0f, while a loaded
     * entry lacking a field stores null.
     */
    var dialogValue: HashMap<String, Float?>? = HashMap()

    // Error tracking
    var activeErrors: ArrayList<WeightErrorData> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.view3_dialog_quick_track_weight,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because every later step reads the views it looks up.
        setupViews(view)

        try{
            LoggingHelper.addEvent(Event(LoggingEventType.Info, LocalDateTime.now(), "WeightQuickTrackBottomSheetDialog.onViewCreated.start:", ""))


            // Disabled until onTrackerLoaded and onTrackerEntries have both run, so nothing is
            // typed before the entry for the date is shown.
            txtWeightAmount?.isEnabled = false
            txtWeightAmount?.setOnFocusChangeListener { _, hasFocus ->
                // Only update when focus is lost (user finished editing)
                if (!hasFocus) {
                    onTextChanged(txtWeightAmount?.text)
                }
            }

            txtBodyFatAmount?.isEnabled = false
            txtBodyFatAmount?.setOnFocusChangeListener { _, hasFocus ->
                // Only update when focus is lost (user finished editing)
                if (!hasFocus) {
                    // onTextChanged ignores its argument and reads both fields itself, so either
                    // field losing focus refreshes both values.
                    onTextChanged(txtWeightAmount?.text)
                }
            }


            btnSubmit?.setOnClickListener { submitEntry() }
            disableButton()
            layoutWeightQuickTrack?.defaultFocusHighlightEnabled = false
            KeyboardHelper.setupKeyboardListener(view, layoutWeightQuickTrack)

            // The tracker is requested only when the program has exactly one tracker id; the
            // result comes back through onTrackerLoaded.
            if(program?.trackerIds?.isNullOrEmpty() == false) {
                val trackerIds = program?.trackerIds
                if(trackerIds != null && trackerIds.size == 1) {
                    viewModel.getTracker(trackerIds[0])
                }
            }

            // A missing bookmark view throws here, the catch below only logs it, and pullup is
            // then skipped.
            setupBookmark(imgBookmarkBackgroundShadow!!,imgBookmarkBackground!!,imgBookmarkTarget!!,imgBookmark!!)
            pullup()

        }catch (e:Exception){
            LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "WeightQuickTrackBottomSheetDialog.onViewCreated.Error:", e.message))
        }

    }

    /**
     * Lets the first-time setup run once, in whichever of the two callbacks finds the other's data
     * already present.
     */
    var initialLoad = true

    /**
     * Reads both inputs into dialogValue, validates them (showing or hiding field errors) and sets
     * the button state from the result.
     */
    fun onTextChanged(value: CharSequence?) {
        saveInputData()
        if (disableTrackButtonCheck()) {
            disableButton()
        } else {
            enableButton()
        }

    }

    /**
     * Mirrors onTrackerEntries; the setup runs here only if the entries arrived first.
     */
    override fun onTrackerLoaded(trackerInfo: Tracker) {
        this.tracker = trackerInfo
        if (initialLoad && trackerEntries != null) {
            initialLoad = false
            displayValueForDate(dialogDate)
            txtWeightAmount?.isEnabled = true
            txtBodyFatAmount?.isEnabled = true
            txtWeightUnit?.text = convertWeightUnitToDisplay(tracker?.data?.trackerUserMetrics?.weightUnits)
            txtBodyFatUnit?.text = "%"
        }
    }
    override fun onTrackerEntries(listOfTrackerEntries: ArrayList<GetTrackerEntriesResponseData>) {
        this.trackerEntries = listOfTrackerEntries
        if (initialLoad && tracker != null) {
            initialLoad = false
            displayValueForDate(dialogDate)
            txtWeightAmount?.isEnabled = true
            txtBodyFatAmount?.isEnabled = true
            txtWeightUnit?.text = convertWeightUnitToDisplay(tracker?.data?.trackerUserMetrics?.weightUnits)
            txtBodyFatUnit?.text = "%"
        }
    }

    /**
     * Clears only dialogValue and the inputs; initialValue keeps its values so a later comparison
     * still has something to compare against.
     */
    private fun initializeDialog() {
        // Set the button to disabled state by default
        disableButton()
        dialogValue?.clear()
        txtWeightAmount?.setText("")
        txtBodyFatAmount?.setText("")
    }

    /**
     * Any unit other than the two known names shows an empty unit label.
     */
    private fun convertWeightUnitToDisplay(weightUnit: String?): String {
        return when (weightUnit) {
            "Pounds" -> "lbs"
            "Kilograms" -> "kgs"
            else -> ""
        }
    }

    override fun displayValueForDate(date: LocalDate) {
        // Without a tracker nothing is shown or reset, and dialogDate is left unchanged.
        val tracker = tracker ?: return

        initializeDialog()
        clearAllErrors() // Clear any visible errors
        // When the date has several entries, the inputs are hidden and only the multiple-days
        // message is shown.
        if(tracker.let { TrackerHelper.hasMultipleEntries(it, date) }) {
            layoutHideForMultipleDays?.visibility = View.GONE
            txtWeightMultipleDays?.visibility = View.VISIBLE
        }else{
            layoutHideForMultipleDays?.visibility = View.VISIBLE
            txtWeightMultipleDays?.visibility = View.GONE
        }

        val trackerEntryData = NewTrackerHelper.getTrackerEntryByDate(trackerEntries!!, date)

        // A date with no entry is editable; an existing entry is editable only if its source
        // allows it.
        if (trackerEntryData == null || NewTrackerHelper.canUserEdit(trackerEntryData.source)) {
            // Allowed
            enableUserEdit()
        } else {
            disableUserEdit()
        }

        // Selects "Update" instead of "Track" in displayValue; it stays false if parsing the
        // stored values throws.
        var foundData = false
        if (trackerEntryData != null) {
            showDidTrack(false)

            try {
                var fields = trackerEntryData?.values
                // The fields are cleared again here so only values from this entry end up in
                // dialogValue.
                initializeDialog()

                // Weight Setting
                val json = fields?.find { it.fieldName == "Weight" }
                // Both maps receive the same stored value, so a freshly loaded entry leaves the
                // button disabled until something changes.
                dialogValue?.put("Weight", json?.value?.toFloat())
                initialValue?.put("Weight", json?.value?.toFloat())

                // Body Fat Setting
                var fatjson = fields?.find { it.fieldName == "Body Fat" }
                dialogValue?.put("Body Fat", fatjson?.value?.toFloat())
                initialValue?.put("Body Fat", fatjson?.value?.toFloat())

                foundData = true
            } catch (e: Exception) {
                Timber.d("Error displaying value for date: ${e.message}")
            }
        } else {
            hideDidTrack()
        }

        // Runs after enableUserEdit, so the button state set by displayValue is the one that
        // remains.
        displayValue(dialogValue, foundData)

        // Set last; submitEntry uses this date to choose between creating and updating an entry.
        dialogDate = date
    }


    private fun disableUserEdit() {
        btnSubmit?.isEnabled = false
        disableButton()
        txtWeightAmount?.isEnabled = false
        txtWeightAmount?.isFocusable = false
        txtBodyFatAmount?.isEnabled = false
        txtBodyFatAmount?.isFocusable = false
    }
    private fun enableUserEdit() {
        btnSubmit?.isEnabled = true
        enableButton()
        txtWeightAmount?.isEnabled = true
        txtWeightAmount?.isFocusable = true
        txtWeightAmount?.isFocusableInTouchMode = true
        txtBodyFatAmount?.isEnabled = true
        txtBodyFatAmount?.isFocusable = true
        txtBodyFatAmount?.isFocusableInTouchMode = true

    }

    override fun setupViews(view: View){

        layoutWeightQuickTrack = view.findViewById(R.id.layoutWeightQuickTrack)
        layoutHideForMultipleDays = view.findViewById(R.id.layoutHideForMultipleDays)
        txtWeightMultipleDays = view.findViewById(R.id.txtWeightMultipleDays)

        txtWeightAmount = view.findViewById(R.id.txtWeightAmount)
        txtWeightUnit = view.findViewById(R.id.txtWeightUnit)


        txtBodyFatUnit = view.findViewById(R.id.txtBodyFatUnit)
        txtBodyFatAmount = view.findViewById(R.id.txtBodyFatAmount)

        btnSubmit = view.findViewById(R.id.btnSubmit)

        txtWeightLayout = view.findViewById(R.id.txtWeightLayout)
        txtBodyFatLayout = view.findViewById(R.id.txtBodyFatLayout)

        weightLabel = view.findViewById(R.id.weightLabel)
        txtBodyFatLabel = view.findViewById(R.id.txtBodyFatLabel)

        imgBookmarkBackgroundShadow = view.findViewById(R.id.imgBookmarkBackgroundShadow)
        imgBookmarkBackground = view.findViewById(R.id.imgBookmarkBackground)
        imgBookmarkTarget = view.findViewById(R.id.imgBookmarkTarget)
        imgBookmark = view.findViewById(R.id.imgBookmark)
        composeDialog = view.findViewById(R.id.composeDialog)

    }

    private fun displayValue(value: HashMap<String,Float?>?, existingValue: Boolean) {

        if(existingValue){
            // Existing data for the date turns the button into an update rather than a new track.
            btnSubmit?.text = "Update"
        } else {
            btnSubmit?.text = "Track"
        }


        if (value != null && value.isNotEmpty()) {
            val weight = if (value.containsKey("Weight")) {
                value["Weight"]
            } else {
                null
            }
            val bodyFat = if (value.containsKey("Body Fat")) {
                value["Body Fat"]
            } else {
                null
            }

            if(value.containsKey("Weight")) {
                // Keys are checked with containsKey, so a key that holds null clears the field to
                // an empty string instead of leaving it untouched.
                txtWeightAmount?.setText(formatDisplayValue(weight))
            }
            if(value.containsKey("Body Fat")) {
                txtBodyFatAmount?.setText(formatDisplayValue(bodyFat))
            }

            if (initialValue != null) { // Only run this after the initial value is set
                // For example, with loaded Weight 180.0 and Body Fat 20.0 and the same values
                // shown, the button is disabled.
                if (isInputInitialData(value)) {
                    disableButton()
                } else {
                    enableButton()
                }
            }

        } else {
            disableButton()
        }
    }

    /**
     * Whole numbers drop the decimal part: 180.0 shows as "180" and 180.5 shows as "180.5".
     */
    private fun formatDisplayValue(value: Float?): String {
        if (value == null) {
            return ""
        }
        return if (value % 1 == 0f) {
            value.toInt().toString()
        } else {
            value.toString()
        }
    }


    private fun submitEntry() {

        try {
            // Nothing is sent before the tracker is known.
            val tracker = tracker ?: return

            // A field that still has focus was not read on focus loss, so both are read and
            // checked here; a value that fails its rule is shown and nothing is sent.
            saveInputData()
            if (disableTrackButtonCheck()) {
                disableButton()
                return
            }

            // Disabled before sending, and updateInitialData below makes the sent values the
            // baseline, so the button stays off until the input changes.
            disableButton()

            PendoHelper.trackEvent(PendoEvent.Track_Button_Weight_Quick_Track_Modal)
            btnSubmit?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

            if (trackerEntries != null) {
                val foundEntry = NewTrackerHelper.getTrackerEntryByDate(trackerEntries!!, dialogDate)

                // No entry for the date means a new entry is created; otherwise the entry is
                // converted for an update, and nothing is sent if that conversion returns null.
                if(foundEntry == null) {
                    var listToSend = convertHashMapToListOfPairs(dialogValue)
                    // The !! throws if program is null; the outer catch only logs the failure, and
                    // the success state below is then not shown.
                    viewModel.submitNewWeightEntry(listToSend, tracker, dialogDate, program!!.id)

                } else {
                     trackerEntries?.let {
                         var oldTracker = NewTrackerHelper.newToOldTrackerEntryForUpdate(tracker, it, dialogDate, null)

                         oldTracker?.let {
                             var listToSend = convertHashMapToListOfPairs(dialogValue)
                             viewModel.updateExistingWeightEntry(listToSend, oldTracker, dialogDate, program!!.id)

                         }

                     }

                }
            }
            showDidTrack(true)

            // Makes the submitted values the new baseline for isInputInitialData.
            updateInitialData(dialogValue)


        } catch (e: Exception) {
            Timber.d("Error submitting weight entry: ${e.message}")
        }
    }

    /**
     * Each key becomes (name, (value, value)) with the value as a string; a zero or missing Body
     * Fat is left out. For example, {Weight=180.0, Body Fat=0.0} becomes [("Weight", ("180.0",
     * "180.0"))].
     */
    private fun convertHashMapToListOfPairs(hashMap: HashMap<String, Float?>?): ArrayList<Pair<String, Pair<String, String>>> {
        var newKeyList: ArrayList<Pair<String, Pair<String, String>>> = ArrayList()
        if (hashMap != null && hashMap.isNotEmpty()) {
            hashMap.forEach { (key, value) ->
                newKeyList.add(Pair(key, Pair(value.toString(), value.toString())))
            }
            // An empty body fat field is saved as 0f, so this keeps an empty field from being sent
            // as a measurement of zero.
            if ((hashMap.containsKey("Body Fat") && hashMap["Body Fat"] == 0f) || !hashMap.containsKey("Body Fat")) {
                newKeyList.removeIf { it.first == "Body Fat" }
            }
        }
        return newKeyList
    }

    /**
     * Empty text is stored as 0f; text that does not parse throws, which leaves that key's earlier
     * value in place, and if the weight fails to parse the body fat field is not read at all.
     */
    private fun saveInputData() {
        try {
            // Save the input data to the dialog
            if (!txtWeightAmount?.text.isNullOrEmpty()) {
                dialogValue?.put("Weight", txtWeightAmount?.text.toString().toFloat())
            } else {
                dialogValue?.put("Weight", 0f)
            }
            if (!txtBodyFatAmount?.text.isNullOrEmpty()) {
                dialogValue?.put("Body Fat", txtBodyFatAmount?.text.toString().toFloat())
            } else {
                // If the input is empty, set it to 0
                dialogValue?.put("Body Fat", 0f)
            }
        } catch (e: Exception) {
            Timber.d("Error saving input data: ${e.message}")
        }
    }

    /**
     * Float? values are compared by equals, so null equals null and 180.0 equals 180.0; it returns
     * false whenever either map is null.
     */
    private fun isInputInitialData(value: HashMap<String, Float?>?): Boolean {
        if (initialValue != null && value != null) {
            return (initialValue?.get("Weight") == value["Weight"]) &&
                    (initialValue?.get("Body Fat") == value["Body Fat"])
        }
        return false
    }

    private fun updateInitialData(value: HashMap<String, Float?>?) {
        if (initialValue != null && value != null) {
            initialValue?.set("Weight", value["Weight"])
            initialValue?.set("Body Fat", value["Body Fat"])
        }
    }


    /**
     * Returns true when the button must stay disabled: any field fails its validations, or the
     * input equals initialValue.
     */
    private fun disableTrackButtonCheck(): Boolean {
        // Iterate through dialogValue and validate each field
        var hasErrors = false

        // Every key is validated even after one fails, so all field errors show at once; keys with
        // no matching tracker field are skipped, and tracker!! throws if the tracker is not
        // loaded.
        dialogValue?.forEach { (fieldName, value) ->
            val field = tracker!!.data!!.trackerFields.find { it.fieldName.equals(fieldName, ignoreCase = true) }
            if (field != null) {
                // The value is validated as Float text, so 0f becomes "0.0" and null becomes
                // "null".
                val result = ValidationHelper.validate(value.toString(), field.fieldValidations)
                if (!result.passed) {
                    showError(field.fieldName, result.errorMessage)
                    hasErrors = true
                } else {
                    hideError(field.fieldName)
                }
            }
        }

        return hasErrors || isInputInitialData(dialogValue)
    }


    private fun showError(fieldName: String, errorMessage: String?) {
        val layout = getTextInputLayoutFromFieldName(fieldName)
        val label = getLabelTextViewFromFieldName(fieldName)

        // Add to tracking list if not already present
        if (activeErrors.none { it.fieldName.equals(fieldName, ignoreCase = true) }) {
            activeErrors.add(WeightErrorData(fieldName, label, layout, errorMessage))
        }

        layout.isErrorEnabled = true
        layout.error = errorMessage
        layout.setErrorIconDrawable(0) // Set to 0 to hide the icon
        layout.setBoxBackgroundColorResource(R.color.error_fill_red)

        label.setTextColor(ContextCompat.getColor(label.context, R.color.error_red))
    }

    private fun hideError(fieldName: String) {
        val layout = getTextInputLayoutFromFieldName(fieldName)
        val label = getLabelTextViewFromFieldName(fieldName)

        // Remove from tracking list
        activeErrors.removeAll { it.fieldName.equals(fieldName, ignoreCase = true) }

        layout.error = null
        layout.isErrorEnabled = false
        layout.setBoxBackgroundColorResource(R.color.white)

        label.setTextColor(ContextCompat.getColor(label.context, R.color.homepage_section_title))
    }

    // Helper function to clear all errors
    private fun clearAllErrors() {
        // Resets only the errors recorded in activeErrors, returning their colours to the normal
        // state; it runs on each date change so errors from the previous date disappear.
        activeErrors.forEach { errorData ->
            errorData.layout?.error = null
            errorData.layout?.setBoxBackgroundColorResource(R.color.white)
            errorData.label?.setTextColor(ContextCompat.getColor(errorData.label!!.context, R.color.homepage_section_title))
        }
        activeErrors.clear()
    }

    /**
     * Any field name other than "Weight" maps to the body fat views.
     */
    private fun getTextInputLayoutFromFieldName(fieldName: String): TextInputLayout {
        return if (fieldName.equals("Weight", ignoreCase = true)) {
            txtWeightLayout
        } else {
            txtBodyFatLayout
        }
    }

    private fun getLabelTextViewFromFieldName(fieldName: String): TextView {
        return if (fieldName.equals("Weight", ignoreCase = true)) {
            weightLabel
        } else {
            txtBodyFatLabel
        }
    }

    private fun enableButton() {
        // An enabled button is tinted with the brand colour.
        btnSubmit?.backgroundTintList = ColorStateList.valueOf(BrandHelper.getBrandColor())
        btnSubmit?.isEnabled = true
    }

    private fun disableButton() {
        // A disabled button is tinted with the tracker's disabled colour.
        btnSubmit?.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.tracker_button_disabled))
        btnSubmit?.isEnabled = false
    }

    /**
     * Always true for this dialog.
     */
    override fun bookmarksEnabled() : Boolean {
        return true
    }
}
