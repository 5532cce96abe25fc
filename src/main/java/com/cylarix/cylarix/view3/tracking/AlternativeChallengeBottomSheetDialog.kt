/*
 * Shows a bottom sheet where the user picks one self-report option from a radio list built from
 * loaded challenge data, ticks a confirmation checkbox, and submits. onViewCreated binds the
 * views, registers the view-model observers, then requests the challenge data, the first tracker
 * and the user name; the observers fill the description web view, the radio group and the checkbox
 * text. The shared selectedOption and the checkbox state together decide, in checkToEnableButton,
 * whether submit is enabled. A submission result arrives as a completed or incomplete program,
 * which flags the home screen for refresh, posts an EventBus event chosen by
 * isFromChallengeDetail, and dismisses the sheet.
 */
package com.cylarix.cylarix.view3.tracking

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.OutcomeAlternativeResult
import com.cylarix.cylarix.network2.SelfReportOption
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view3.home.QuickTrackCongratulationsHelper
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity

import java.time.LocalDate

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * This bottom sheet is used for completion of quick tracking. The user must select exclusive choices and fill out
 * a checkbox.
 */
class AlternativeChallengeBottomSheetDialog : BaseQuickTrackBottomSheetDialog() {
    /**
     * Set only by a radio button click and never cleared here; while null, submit stays disabled
     * and a submit click does nothing.
     */
    private var selectedOption: SelfReportOption? = null
    lateinit var alternativeChallengeCheckbox: CheckBox
    lateinit var alternativeChallengeCheckboxDescription: TextView
    lateinit var btnSubmit: Button
    lateinit var dateLayout: LinearLayout
    lateinit var linearLayoutRadioGroup: LinearLayout
    lateinit var descriptionWebView: WebView
    lateinit var imgBanner: ImageView
    lateinit var genericBanner: LinearLayout
    lateinit var txtOpenDetail: TextView
    /**
     * Read in onViewCreated and in both result handlers, so it has to be set before the view is
     * created to hide the banners and to route results as BasicEvent.
     */
    var isFromChallengeDetail: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.view3_dialog_quick_track_alternative_challenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are bound first because the observers and the setup below write into these
        // lateinit fields.
        setupViews(view)
        setupViewModelObservers()
        // Request challenge information
        if (program != null) {
            viewModel.getChallengesWithAlternatives(program!!.id)
            // Only the first tracker id is requested; a null or empty list skips the request.
            if(program!!.trackerIds?.isEmpty() == false)
                viewModel.getTracker(program!!.trackerIds!![0])
        }


        // Submit the selected option for the program
        btnSubmit.setOnClickListener {
            // Submits only when an option has been chosen; with no program set the click does
            // nothing.
            selectedOption?.let { option ->
                if(program != null)
                    viewModel.submitChallengesWithAlternatives(program!!, option)
            }
        }

        alternativeChallengeCheckbox.setOnClickListener {
            checkToEnableButton()
        }

        // The sheet opens disabled; only checkToEnableButton turns submit back on, once both
        // conditions hold.
        disableButton()
        // This sheet reports no date, so the date row is hidden.
        dateLayout.visibility = View.GONE
        if (isFromChallengeDetail) {
            imgBanner.visibility = View.GONE
            genericBanner.visibility = View.GONE
            txtOpenDetail.visibility = View.GONE
        }

        viewModel.getUserName()
        // Unchecked uses the primary text colour and checked uses the brand colour;
        // makeRadioButton applies the same tint to each option.
        alternativeChallengeCheckbox.setButtonTintList(ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            ),
            intArrayOf(
                ContextCompat.getColor(btnSubmit.context, R.color.primary_text_color),
                BrandHelper.getBrandColor()
            )
        ))
        pullup()
    }

    /**
     * Left empty because this sheet shows no value per date.
     */
    override fun displayValueForDate(date: LocalDate) {
    }

    private fun onAlternativeChallengeDataLoaded(data: OutcomeAlternativeResult) {
        try {

            // A null or empty description hides the web view; otherwise the HTML is rendered at a
            // default font size of 18.
            if (data.data.selfReportDescription.isNullOrEmpty()) {
                descriptionWebView.visibility = View.GONE
            } else {
                descriptionWebView.settings.defaultFontSize = 18
                descriptionWebView.loadDataWithBaseURL(
                    "",
                    data.data.selfReportDescription,
                    "text/html", "UTF-8", ""
                )
            }
            // The options are built whether or not a description is shown.
            makeRadioGroup(linearLayoutRadioGroup, data)
        } catch (e: Exception) {
            // A failure is only logged, leaving whatever views were already added.
            Timber.d("Error onAlternativeChallengeDataLoaded: ${e.message}")
        }
    }

    private fun makeRadioGroup(
        linearLayoutRadioGroup: LinearLayout,
        data: OutcomeAlternativeResult
    ) {
        try {
            // Each call appends a new group to the container below anything added earlier.
            val radioGroup = RadioGroup(linearLayoutRadioGroup.context)
            // One button per option in list order; an empty list leaves no choice, so submit can
            // never be enabled.
            data.data.selfReportOptions.forEach { option ->
                val radioButton = makeRadioButton(radioGroup, option)
                radioGroup.addView(radioButton)
            }

            val radioGroupParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            linearLayoutRadioGroup.addView(radioGroup, radioGroupParams)
        } catch (e: Exception) {
            Timber.d("Error making radio group: ${e.message}")
        }
    }

    private fun makeRadioButton(
        radioGroup: RadioGroup,
        option: SelfReportOption
    ): RadioButton {
        val radioButton = RadioButton(radioGroup.context)
        // A unique id lets the RadioGroup track the checked button, which keeps the choice
        // exclusive.
        radioButton.id = View.generateViewId()
        radioButton.text = option.text
        radioButton.setTextColor(
            ContextCompat.getColor(
                radioButton.context,
                R.color.primary_text_color
            )
        )
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8f)
        // Storing the option and then rechecking keeps the button state in step with the latest
        // pick.
        radioButton.setOnClickListener {
            selectedOption = option
            checkToEnableButton()
        }
        val radioButtonParams = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            RadioGroup.LayoutParams.WRAP_CONTENT
        )
        // Margins are in pixels: 0 left, 20 top, 8 right, 20 bottom.
        radioButtonParams.setMargins(0, 20, 8, 20)
        radioButton.layoutParams = radioButtonParams
        // Long option texts are aligned to the top of the button
        if (option.text.length > 35) {
            // For example, a 36-character text gets TOP, while a text of exactly 35 keeps the
            // default gravity.
            radioButton.gravity = Gravity.TOP
        }
        radioButton.buttonTintList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            ),
            intArrayOf(
                ContextCompat.getColor(btnSubmit.context, R.color.primary_text_color),
                BrandHelper.getBrandColor()
            )
        )
        return radioButton
    }

    override fun onTrackerLoaded(trackerInfo: Tracker) {
        // Only stored in the base class field; nothing in this sheet reads it.
        tracker = trackerInfo
    }

    private fun onCompletedAlternativeChallenge(program: StubProgram) {
        try {
            // Both outcomes mark the home screen for refresh before posting their event.
            HomeRefreshHelper.setIsDirty()
            if (isFromChallengeDetail) {
                EventBus.getDefault().post(BasicEvent(EventType.AlternativeChallengeCompleted))
            } else {
                // Clears the stored last quick-track challenge before announcing the completed
                // program by name.
                QuickTrackCongratulationsHelper.setLastQTChallenge(null)
                EventBus.getDefault().post(BottomNavActivity.QuickTrackCompletedProgram(program.name))
            }
            // Dismissal follows the post; if anything above throws, the error is logged and the
            // sheet stays open.
            dismiss()
        } catch (e: Exception) {
            Timber.d("Error opening completed alternative challenge: ${e.message}")
        }
    }

    private fun onUserNameLoaded(userName: String) {
        val str = getString(R.string.alternative_challenge_checkbox_description, userName)
        // The bold span covers only the first occurrence of the name, so a name that also appears
        // earlier in the template bolds that earlier text.
        val spannable = SpannableString(str)
        val boldSpan = StyleSpan(Typeface.BOLD)
        // The user's name is bolded where the translation puts it.
        spannable.setSpan(boldSpan, str.indexOf(userName), str.indexOf(userName) + userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The colour span runs over the whole string, from 0 to str.length, on top of the bold
        // name.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(btnSubmit.context, R.color.primary_text_color)), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        alternativeChallengeCheckboxDescription.text = spannable
    }

    private fun onIncompleteAlternativeChallenge(program: StubProgram) {
        try {
            HomeRefreshHelper.setIsDirty()
            if (isFromChallengeDetail) {
                EventBus.getDefault().post(BasicEvent(EventType.AlternativeChallengeIncomplete))
            } else {
                // Outside the challenge detail, the bottom navigation is asked to open the
                // challenge, with a message that completion is still required.
                EventBus.getDefault().post(BottomNavActivity.OpenChallengeEvent(program, resources.getString(R.string.alternative_challenge_required_message)))
            }
            dismiss()
        } catch (e: Exception) {
            Timber.d("Error opening incomplete alternative challenge: ${e.message}")
        }
    }

    /**
     * Tracker entries play no part in this sheet.
     */
    override fun onTrackerEntries(listOfTrackerEntries: ArrayList<GetTrackerEntriesResponseData>) {
        // Do nothing
    }


    /**
     * Every lookup sits in one try, so a failure stops the remaining lookups and is only logged.
     */
    override fun setupViews(view: View) {
        try {
            alternativeChallengeCheckbox = view.findViewById(R.id.alternativeChallengeCheckbox)
            alternativeChallengeCheckboxDescription = view.findViewById(R.id.alternativeChallengeCheckboxDescription)
            btnSubmit = view.findViewById(R.id.btnSubmit)
            dateLayout = view.findViewById(R.id.dateLayout)
            linearLayoutRadioGroup = view.findViewById(R.id.linearLayoutRadioGroup)
            descriptionWebView = view.findViewById(R.id.descriptionWebView)
            imgBanner = view.findViewById(R.id.imgBanner)
            genericBanner = view.findViewById(R.id.genericBanner)
            txtOpenDetail = view.findViewById(R.id.txtOpenDetail)
        } catch (e: Exception) {
            Timber.d("Error setting up views: ${e.message}")
        }
    }

    fun setupViewModelObservers() {
        // Each stream is observed with the dialog itself as the LifecycleOwner and forwarded to
        // its handler.
        viewModel.alternativeChallengeData.observe(this, { data -> this.onAlternativeChallengeDataLoaded(data) })
        viewModel.getCompletedAlternativeChallenge().observe(this, { data -> this.onCompletedAlternativeChallenge(data)})
        viewModel.getIncompleteAlternativeChallenge().observe(this, { data -> this.onIncompleteAlternativeChallenge(data)})
        viewModel.userName.observe(this, { data -> this.onUserNameLoaded(data)})
    }

    private fun enableButton() {
        // Enabled state uses the brand colour; disabled uses the tracker_button_disabled colour.
        btnSubmit.backgroundTintList = ColorStateList.valueOf(BrandHelper.getBrandColor())
        btnSubmit.isEnabled = true
    }

    private fun disableButton() {
        btnSubmit.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.tracker_button_disabled))
        btnSubmit.isEnabled = false
    }

    private fun checkToEnableButton() {
        // Both are required: a ticked checkbox with no option picked, or a pick with the box
        // unticked, keeps submit disabled.
        if (alternativeChallengeCheckbox.isChecked && selectedOption != null) {
            enableButton()
        } else {
            disableButton()
        }
    }

    override fun bookmarksEnabled(): Boolean {
        // Always returns false, so this sheet reports bookmarks as off.
        return false
    }
}
