/*
 * Shows a bottom sheet for entering one whole-number count for a tracker on the dialog's date,
 * built on BaseQuickTrackBottomSheetDialog. onViewCreated binds the views, wires the plus and
 * minus buttons, the text field and the submit button, and requests the tracker when the program
 * has exactly one tracker id. onTrackerLoaded and onTrackerEntries each store their data, and
 * whichever arrives second triggers the first displayValueForDate, which fills in the saved value
 * and enables the field. Every change, whether typed or made with the buttons, goes through
 * updateValue, which validates against the tracker's first field and enables submit only for a
 * valid changed value. buttonClicked then asks the view model to create or update the entry for
 * dialogDate.
 */
package com.cylarix.cylarix.view3.tracking

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.util2.ValidationHelper
import com.cylarix.cylarix.util2.ValidationResult
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view3.KeyboardHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper
import com.cylarix.cylarix.view4.logging.Event
import com.cylarix.cylarix.view4.logging.LoggingEventType
import com.cylarix.cylarix.view4.logging.LoggingHelper

import java.time.LocalDate
import java.time.LocalDateTime

open class CountQuickTrackBottomSheetDialog : BaseQuickTrackBottomSheetDialog() {
    /**
     * The count already saved for dialogDate, or null when there is no entry or its first value is
     * not an Int; updateValue compares against it so that submitting the unchanged saved value
     * stays disabled.
     */
    var initialValue: Int? = null
    var dialogValue: Int = 1 // initial value for the dialog

    var layoutCountQuickTrack: LinearLayout? = null
    var layoutHideForMultipleDays: LinearLayout? = null
    var txtCountMultipleDays: TextView? = null
    var txtTrackerCountLayout: TextInputLayout? = null
    var txtCount: TextInputEditText? = null
    var txtCountUnitLabel: TextView? = null
    var txtCountErrorMessage: TextView? = null
    var btnSubmit: Button? = null
    /**
     * Both are assigned in setupViews; touching them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var btnDecrement: ImageView
    lateinit var btnIncrement: ImageView
    /**
     * isInputtingValue and lastSavedEntry are set when the field gains focus and read when it
     * loses focus, so the text shown before editing can be restored.
     */
    var isInputtingValue = false
    var lastSavedEntry = ""
    /**
     * Makes the first display happen once, after both the tracker and its entries have arrived, in
     * either order.
     */
    var initialLoad = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.view3_dialog_quick_track_count,
            container,
            false
        )
    }

    /**
     * setupViews must run first, because every listener below uses the bound views. The rest is
     * wrapped in try, so an exception is logged and any wiring after the failing step is skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)

        try {
            LoggingHelper.addEvent(
                Event(
                    LoggingEventType.Info,
                    LocalDateTime.now(),
                    message = "CountQuickTrackBottomSheetDialog.onViewCreated.start:",
                    errorMessage = "",
                )
            )

            btnSubmit?.setOnClickListener(View.OnClickListener { v: View? -> this.buttonClicked() })
            // Submit starts disabled; only updateValue or enableUserEdit turns it on.
            disableButton()

            btnDecrement.getDrawable().setColorFilter(
                com.cylarix.cylarix.view1.BrandHelper.getBrandColor(),
                PorterDuff.Mode.SRC_ATOP
            )
            btnDecrement.setOnClickListener(View.OnClickListener { o: View? ->
                this.decrement()
            })
            // When the field reads "0" the pressed image is not shown. Returning false in every
            // path leaves the event unconsumed, so the click listener still runs decrement.
            btnDecrement.setOnTouchListener(
                View.OnTouchListener { v: View, event: MotionEvent ->
                    if (txtCount?.text.toString() == "0") {
                        return@OnTouchListener false
                    }
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // setImageResource replaces the drawable, so the brand tint has to be
                            // applied again after each swap.
                            btnDecrement.setImageResource(R.drawable.svg_minus_pressed)
                            DrawableCompat.setTintList(
                                btnDecrement.drawable,
                                ColorStateList.valueOf(com.cylarix.cylarix.view1.BrandHelper.getBrandColor())
                            )
                        }

                        MotionEvent.ACTION_UP -> {
                            btnDecrement.setImageResource(R.drawable.svg_minus_notpressed)
                            btnDecrement.getDrawable().setColorFilter(
                                com.cylarix.cylarix.view1.BrandHelper.getBrandColor(),
                                PorterDuff.Mode.SRC_ATOP
                            )
                        }
                    }
                    false
                })

            btnIncrement.getDrawable().setColorFilter(
                com.cylarix.cylarix.view1.BrandHelper.getBrandColor(),
                PorterDuff.Mode.SRC_ATOP
            )
            btnIncrement.setOnClickListener(View.OnClickListener { o: View? ->
                this.increment()
            })
            // If the count is "0", the minus button is reset to its not-pressed look before the
            // plus button's own pressed-state swap.
            btnIncrement.setOnTouchListener(View.OnTouchListener setOnFocusChangeListener@{ v: View, event: MotionEvent ->
                if (txtCount?.text.toString() == "0") {
                    btnDecrement.setImageResource(R.drawable.svg_minus_notpressed)
                    btnDecrement.getDrawable().setColorFilter(
                        com.cylarix.cylarix.view1.BrandHelper.getBrandColor(),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        btnIncrement.setImageResource(R.drawable.svg_plus_pressed)
                        DrawableCompat.setTintList(
                            btnIncrement.drawable,
                            ColorStateList.valueOf(com.cylarix.cylarix.view1.BrandHelper.getBrandColor())
                        )
                    }

                    MotionEvent.ACTION_UP -> {
                        btnIncrement.setImageResource(R.drawable.svg_plus_notpressed)
                        btnIncrement.getDrawable().setColorFilter(
                            com.cylarix.cylarix.view1.BrandHelper.getBrandColor(),
                            PorterDuff.Mode.SRC_ATOP
                        )
                    }
                }
                false
            })

            layoutCountQuickTrack?.setDefaultFocusHighlightEnabled(false)

            KeyboardHelper.setupKeyboardListener(view, layoutCountQuickTrack)
            // Re-enabled by onTrackerLoaded or onTrackerEntries, whichever completes the first
            // load.
            txtCount?.isEnabled = false // until we get the tracker info loaded

            // On focus the current text is saved and the field cleared, so typing starts fresh.
            // Clearing sends "" through the watcher, which shows the number error until a digit is
            // typed. On blur an empty field gets the saved text back, then the value is checked
            // again. Example: 5 is shown, the user taps the field and taps away, and 5 returns.
            txtCount?.setOnFocusChangeListener({ v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    isInputtingValue = true
                    lastSavedEntry = txtCount?.text.toString()
                    txtCount?.getText()?.clear()
                } else {
                    // handle clicking out of the box with no text in the box
                    if (isInputtingValue && (txtCount?.text.isNullOrEmpty() && lastSavedEntry.length > 0)) {
                        txtCount?.setText(lastSavedEntry)
                    }
                    isInputtingValue = false
                    onTextChanged(txtCount?.text.toString())
                }
            })

            // afterTextChanged passes the full text to the outer onTextChanged; the qualified this
            // is needed because the anonymous watcher has its own onTextChanged. Each setText,
            // including one made by updateValue, comes back through here.
            txtCount?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    this@CountQuickTrackBottomSheetDialog.onTextChanged(s.toString())
                }
            })

            // Only a program with exactly one tracker id leads to a request here; with several ids
            // this method requests nothing, and the field stays disabled.
            if (program != null && program!!.trackerIds != null && !program!!.trackerIds.isNullOrEmpty()) {
                if (program!!.trackerIds!!.count() == 1) {
                    viewModel.getTracker(program!!.trackerIds!!.get(0))
                }
            }

            // The !! assertions depend on setupViews having found all four bookmark views.
            setupBookmark(
                imgBookmarkBackgroundShadow!!,
                imgBookmarkBackground!!, imgBookmarkTarget!!, imgBookmark!!
            )
            pullup()
        } catch (error: Exception) {
            LoggingHelper.addEvent(
                Event(
                    LoggingEventType.Error,
                    LocalDateTime.now(),
                    message = "CountQuickTrackBottomSheetDialog.onViewCreated.Error:",
                    errorMessage = error.message,
                )
            )
        }
    }

    /**
     * Non-numeric text, empty text and numbers outside Int range, such as "3000000000", make toInt
     * throw, so the error is shown and submit is disabled.
     */
    fun onTextChanged(value: String) {
        try {
            updateValue(value.toInt())
        } catch (error: Exception) {
            showError("Value must be a number")
            disableButton()
        }
    }

    /**
     * Besides this dialog's own views, it fills the bookmark image fields and composeDialog that
     * the base class uses.
     */
    override fun setupViews(view: View) {
        layoutCountQuickTrack = view.findViewById<LinearLayout>(R.id.layoutCountQuickTrack)
        layoutHideForMultipleDays = view.findViewById<LinearLayout>(R.id.layoutHideForMultipleDays)
        txtCountMultipleDays = view.findViewById<TextView>(R.id.txtCountMultipleDays)
        txtTrackerCountLayout = view.findViewById<TextInputLayout>(R.id.txtTrackerCountLayout)
        txtCount = view.findViewById<TextInputEditText>(R.id.txtTrackerCount)
        txtCountUnitLabel = view.findViewById<TextView>(R.id.txtCountUnitLabel)
        txtCountErrorMessage = view.findViewById<TextView>(R.id.txtCountErrorMessage)
        btnSubmit = view.findViewById<Button>(R.id.btnSubmit)
        btnDecrement = view.findViewById<ImageView>(R.id.btnDecrement)
        btnIncrement = view.findViewById<ImageView>(R.id.btnIncrement)
        imgBookmarkBackgroundShadow = view.findViewById<ImageView>(R.id.imgBookmarkBackgroundShadow)
        imgBookmarkBackground = view.findViewById<ImageView>(R.id.imgBookmarkBackground)
        imgBookmarkTarget = view.findViewById<View>(R.id.imgBookmarkTarget)
        imgBookmark = view.findViewById<ImageView>(R.id.imgBookmark)

        composeDialog = view.findViewById<ComposeView>(R.id.composeDialog)
    }

    /**
     * If the entries are already present, this call completes the first load. Later calls only
     * replace the stored tracker.
     */
    override fun onTrackerLoaded(trackerInfo: Tracker) {
        tracker = trackerInfo
        if (initialLoad && trackerEntries != null) {
            initialLoad = false
            displayValueForDate(dialogDate)
            txtCount?.isEnabled = true
        }
    }

    /**
     * The mirror of onTrackerLoaded: it completes the first load when the tracker is already
     * present, otherwise it just stores the list.
     */
    override fun onTrackerEntries(listOfTrackerEntries: ArrayList<GetTrackerEntriesResponseData>) {
        trackerEntries = listOfTrackerEntries
        if (initialLoad && tracker != null) {
            initialLoad = false
            displayValueForDate(dialogDate)
            txtCount?.isEnabled = true
        }
    }

    /**
     * Does nothing until both tracker and entries exist. A date with several entries hides the
     * input row and shows the multiple-entries text. An entry whose source forbids editing locks
     * the controls.
     */
    override fun displayValueForDate(date: LocalDate) {
        if (tracker != null && trackerEntries != null) {
            if (NewTrackerHelper.hasMultipleEntries(trackerEntries!!, date)) {
                layoutHideForMultipleDays?.visibility = View.GONE
                txtCountMultipleDays?.visibility = View.VISIBLE
            } else {
                layoutHideForMultipleDays?.visibility = View.VISIBLE
                txtCountMultipleDays?.visibility = View.GONE
            }

            var trackerEntry =
                NewTrackerHelper.getTrackerEntryByDate(trackerEntries!!, date)

            updateTrackerSource(trackerEntry)

            if (trackerEntry != null && !NewTrackerHelper.canUserEdit(trackerEntry.source)) {
                disableUserEdit()
            } else {
                enableUserEdit()
            }

            var newValue = 0
            var isTracked = false

            if (trackerEntry != null) {
                // The first value of the entry becomes both the shown count and initialValue.
                // Example: "7" gives initialValue 7, the Update label and a disabled button. "7.5"
                // makes toInt throw, so newValue stays 0, initialValue is null and the label reads
                // Track.
                showDidTrack(false) // your already tracking you have to hit update
                try {
                    newValue = trackerEntry.values[0].value!!.toInt()
                    initialValue = newValue
                    isTracked = true
                } catch (error: Exception) {
                    initialValue = null
                }
            } else {
                hideDidTrack() // no entry for the day, so we don't know what to tell the user
                initialValue = null
                isTracked = false
                newValue = 0
            }

            if (tracker != null && tracker!!.data.trackerFields != null && tracker!!.data.trackerFields.count() > 0) {
                // Uses the first field's plural unit, capitalized for the current locale; a null
                // unit gives an empty label.
                txtCountUnitLabel?.setText((tracker!!.data.trackerFields[0].fieldUnitsPlural ?: "").capitalize(Locale.current))
            }

            // displayValue's setText runs updateValue through the watcher, which sets the button.
            displayValue(newValue, isTracked)

            // Stored so that buttonClicked submits for the date now on screen.
            dialogDate = date
            dialogValue = newValue
        }
    }

    /**
     * Called when canUserEdit rejects the entry's source. It disables submit, the field and both
     * step buttons and greys the buttons with the disabled colour.
     */
    private fun disableUserEdit(){
        btnSubmit?.isEnabled = false
        disableButton()
        txtCount?.isEnabled = false
        txtCount?.isClickable = false
        txtCount?.isFocusable = false
        btnIncrement.isEnabled = false
        btnIncrement.getDrawable().setColorFilter(
            resources.getColor(R.color.tracker_button_disabled),
            PorterDuff.Mode.SRC_ATOP
        )
        btnDecrement.isEnabled = false
        btnDecrement.getDrawable().setColorFilter(
            resources.getColor(R.color.tracker_button_disabled),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Reverses disableUserEdit. It also restores isFocusableInTouchMode, because setting
     * isFocusable to false clears touch-mode focusability as well.
     */
    private fun enableUserEdit() {
        btnSubmit?.isEnabled = true
        enableButton()
        txtCount?.isEnabled = true
        txtCount?.isClickable = true
        txtCount?.isFocusable = true
        txtCount?.isFocusableInTouchMode = true
        btnIncrement.isEnabled = true
        btnIncrement.getDrawable().setColorFilter(
            com.cylarix.cylarix.view1.BrandHelper.getBrandColor(),
            PorterDuff.Mode.SRC_ATOP
        )
        btnDecrement.isEnabled = true
        btnDecrement.getDrawable().setColorFilter(
            com.cylarix.cylarix.view1.BrandHelper.getBrandColor(),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /// <summary>
    ///     Shows the value in the count box.
    ///     </summary>
    ///     <param name="value">the value to show</param>
    ///     <param name="existingValue">if the tracker has been submitted before (aka should say Update not Track)</param>
    fun displayValue(value: Int, existingValue: Boolean) {
        txtCount?.setText(value.toString())

        // A saved value starts with submit disabled, even after the watcher's pass through
        // updateValue, so the user has to change it before updating.
        if (existingValue) {
            btnSubmit?.setText(resources.getText(R.string.general_update))
            disableButton()
        } else {
            btnSubmit?.setText(resources.getText(R.string.general_track))
        }
    }

    /// <summary>
    ///     Validates the value against the first tracker field and shows or hides the error.
    ///     </summary>
    ///     <param name="value">the value to validate</param>
    fun displayValidationResult(value: Int): ValidationResult {
        // Checks the text form of the value against the validations of the first tracker field
        // only. With no tracker or no fields, every value passes.
        if (tracker != null && tracker!!.data != null && tracker!!.data.trackerFields != null && tracker!!.data.trackerFields.count() > 0) {
            var validationError = ValidationHelper.validate(
                value.toString(),
                tracker!!.data.trackerFields!![0].fieldValidations
            )

            // we are not an allowed value.
            if (!validationError.passed) {
                showError(validationError.errorMessage)
                return validationError
            } else {
                hideError()
            }
        }
        return ValidationResult(true)
    }

    fun showError(errorMessage: String?) {
        // A single-space error puts the layout into its error style without text under the box;
        // the real message goes to txtCountErrorMessage, and icon 0 removes the error icon.
        txtTrackerCountLayout?.setError(" ")
        txtTrackerCountLayout?.setErrorIconDrawable(0)
        txtTrackerCountLayout?.setBoxBackgroundColorResource(R.color.error_fill_red)
        txtTrackerCountLayout?.setBoxStrokeColor(resources.getColor(R.color.error_red))
        txtCountErrorMessage?.setText(errorMessage)
        txtCountErrorMessage?.setVisibility(View.VISIBLE)
    }

    fun hideError() {
        // A null error takes the layout out of its error style, and the box colours are set back.
        txtTrackerCountLayout?.setError(null)
        txtTrackerCountLayout?.setBoxBackgroundColorResource(R.color.white)
        txtTrackerCountLayout?.setBoxStrokeColor(resources.getColor(R.color.homescreenGreyBottom))
        txtCountErrorMessage?.setText("")
        txtCountErrorMessage?.setVisibility(View.GONE)
    }

    // update the display and value.
    fun increment() {
        // Text that will not parse, such as the empty field during typing, resets the count to 0
        // instead of stepping.
        try {
            // trigger haptic feedback when button is pressed
            btnSubmit?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            updateValue(txtCount?.text.toString().toInt() + 1)
        } catch (error: Exception) { // If the input field is not readable. just put zero.
            updateValue(0)
        }
    }

    // update the display and value.
    fun decrement() {
        try {
            // trigger haptic feedback when button is pressed
            btnSubmit?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            // At 0 the result would be -1, so only the error is shown; the count and the button
            // state stay as they were.
            val newNumber = txtCount?.text.toString().toInt() - 1
            if (newNumber >= 0) {
                updateValue(newNumber)
            } else {
                showError("Cannot enter negative number")
            }
        } catch (error: Exception) { // If the input field is not readable. just put zero.
            updateValue(0)
        }
    }

    // update the display and value.
    fun updateValue(value: Int) {
        val validationResult = displayValidationResult(value)
        if (value.toString() != txtCount?.text.toString()) {
            txtCount?.setText(value.toString())
        }
        if (initialValue == null) {
            if (value == 0) {
                disableButton()
            } else {
                if (validationResult.passed) {
                    enableButton()
                } else {
                    disableButton()
                }
            }
        } else if (value != initialValue) {
            if (validationResult.passed) {
                enableButton()
            } else {
                disableButton()
            }
        } else {
            disableButton()
        }
    }

    /**
     * Brand-coloured and enabled; disableButton below is its counterpart with the disabled colour.
     */
    fun enableButton() {
        btnSubmit?.setBackgroundTintList(ColorStateList.valueOf(com.cylarix.cylarix.view1.BrandHelper.getBrandColor()))
        btnSubmit?.setEnabled(true)
    }

    fun disableButton() {
        btnSubmit?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.tracker_button_disabled)))
        btnSubmit?.setEnabled(false)
    }


    /**
     * Disabling first stops a second tap from sending the same entry twice. The button stays
     * disabled until the next value change enables it again.
     */
    fun buttonClicked() {
        disableButton()
        PendoHelper.trackEvent(PendoEvent.Track_Button_Count_Quick_Track_Modal)
        btnSubmit?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS) // Give haptic feedback

        // Parsing to Int before the submit means a non-numeric text throws here, and nothing is
        // sent.
        if (tracker != null && (txtCount?.text.toString()).isNotEmpty()) {
            try {
                var count = (txtCount?.text.toString()).toInt() // if this fails it won't get passed into the update call
                var countString = txtCount?.text.toString()

                // update the UI to say your tracking. fill the box.
                showDidTrack(true)

                // If no entry exists for dialogDate, a new counter entry is submitted; otherwise
                // the existing one is converted for update. When that conversion yields null,
                // nothing is sent.
                if (trackerEntries != null) {
                    if (NewTrackerHelper.getTrackerEntryByDate(
                            trackerEntries!!,
                            dialogDate
                        ) == null
                    ) {
                        // handle new entry
                        viewModel.submitNewCounterEntry(
                            countString,
                            tracker!!,
                            dialogDate,
                            program!!.id,
                        )
                    } else {
                        // handle updating entry
                        var trackerEntryToUpdate = NewTrackerHelper.newToOldTrackerEntryForUpdate(
                            tracker!!, trackerEntries!!,
                            dialogDate,
                            null
                        )
                        if (trackerEntryToUpdate != null) {
                            // handle existing entry
                            viewModel.updateExistingCountEntry(
                                countString,
                                trackerEntryToUpdate,
                                dialogDate,
                                tracker!!,
                                program!!.id
                            )
                        } // should we notify the user here.
                    } // should we notify the user here.
                } // should we notify the user here.
            } catch (error: Exception) {
            }
        }
    }

    /**
     * Makes this dialog use the bookmark controls set up in onViewCreated.
     */
    override fun bookmarksEnabled() = true
}
