/*
 * Shows a user profile as an editable list of question rows and tracks whether the answers can be
 * saved. addData must run first: it stores the shared question list, inserts a local
 * preferred-email row and a phone row, snapshots every answer as the original, and submits the
 * list for display. Each row type has its own view holder, and every holder holds the same
 * questions list, so validation can look at other answers. Edits write straight into the question
 * objects and sometimes into profile, then post EventBus events. canUpdate and
 * getMobileVerificationData then read those mutated questions to decide what to send.
 */
package com.cylarix.cylarix.view3.account

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3RowAccountUserProfilePhoneBinding
import com.ixreria.cylarix.databinding.View3RowUserProfileDateBinding
import com.ixreria.cylarix.databinding.View3RowUserProfileDropdownBinding
import com.ixreria.cylarix.databinding.View3RowUserProfileEmailBinding
import com.ixreria.cylarix.databinding.View3RowUserProfileTextBinding
import com.ixreria.cylarix.databinding.View3RowUserProfileUndefinedBinding
import com.cylarix.cylarix.network2.ProfileItemAnswer2
import com.cylarix.cylarix.network2.QuestionType2
import com.cylarix.cylarix.network2.UserProfile2
import com.cylarix.cylarix.util.DateFormatHelper2
import com.cylarix.cylarix.util.DateLocationInApp
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.view1.DatePickerFragment
import com.cylarix.cylarix.view1.registration.registrationQuestions.EmailChangeMessage
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Row adapter over ProfileItemAnswer2 items, with a view holder for each QuestionType2. profile is
 * shared with the phone and email holders, which write mobileNumber and preferredEmail into it as
 * the user types. isTextToolEnabled decides which verification flags the phone row and
 * MobileVerificationData carry.
 */
class UserProfiledapter2(
    val profile: UserProfile2,
    val isTextToolEnabled: Boolean,
    val activity: AppCompatActivity
) : ListAdapter<ProfileItemAnswer2, RecyclerView.ViewHolder>(
    SomethingDiffCallback()
) {
    /**
     * The same list object that addData receives and later submits. The holders get this reference
     * and mutate items in it, so it must be set before any row is created or canUpdate is called.
     */
    private lateinit var questions: ArrayList<ProfileItemAnswer2>
    /**
     * Runs on the Default dispatcher. addData only uses it to hop back to Main for submitList.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    /**
     * Returns true only when at least one question reports a change and every question reports
     * valid. A phone answer of one to three characters also blocks saving.
     */
    fun canUpdate(): Boolean {
        var valueChanged = false
        var allValid = true

        // Each item is checked against the whole list. Both flags are collected over all items, so
        // one invalid item sets allValid to false no matter where it sits.
        questions.forEach {
            val valueCheck = it.checkValue(questions)
            when {
                valueCheck.hasChanged -> valueChanged = true
            }
            when {
                !valueCheck.isValid -> allValid = false
            }
        }

        // Only the first item whose inputType is "phone" is checked. If there is none, the phone
        // rule is skipped.
        val phoneQuestion = questions.firstOrNull { it.inputType == "phone" }
        phoneQuestion?.let {
            val phone = phoneQuestion.userAnswer ?: ""
            // The phone watcher stores raw digits only while the field holds one to three
            // characters; longer input is stored with "+" and the country code. So "12" is
            // rejected here, while an empty answer is allowed.
            if (phone.isNotEmpty() && phone.length in 1..3) {
                allValid = false
            }
        }


        // Example: one item has changed and all are valid, so the result is true. If nothing has
        // changed, the result is false even when everything is valid.
        return valueChanged && allValid
    }

    /**
     * Returns verification data only when the phone answer differs from the snapshot taken in
     * addData. Otherwise it returns null, including when no phone item exists.
     */
    fun getMobileVerificationData(): MobileVerificationData? {
        val phoneQuestion = questions.firstOrNull { it.inputType == "phone" }
        phoneQuestion?.let {

            // Both values come from the first phone item. originalUserAnswer was copied in
            // addData, so any edit since then, including clearing the field, counts as a change.
            if (phoneQuestion.userAnswer != phoneQuestion.originalUserAnswer) {
                return MobileVerificationData(
                    phoneQuestion.userAnswer!!,
                    !profile.isTextEnabled,
                    isTextToolEnabled && !profile.isTextToolVerified,
                    isTextToolEnabled
                )

            }
        }
        return null
    }

    /**
     * Mutates the caller's list in place, because questions and list are the same object. It must
     * run before canUpdate, getMobileVerificationData or any bind, since all of them read the
     * lateinit questions.
     */
    fun addData(list: ArrayList<ProfileItemAnswer2>) {
        questions = list

        // The preferred email and phone rows go right after the email question
        var startingIndex = list.indexOfFirst { it.questionType == QuestionType2.Email }

        // If there is no Email item, indexOfFirst gives -1 and ++ turns it into 0, so the extra
        // rows go to the front. Example: email at index 2 puts the preferred email at 3 and the
        // phone at 4, or the phone at 3 when there is no preferred email.
        if (getPreferredEmailQuestion().userAnswer.isNullOrEmpty()) {
            //No Preferred Email
        } else {
            // Only added when the profile already has a preferred email, so the row never appears
            // for an empty value.
            questions.add(++startingIndex, getPreferredEmailQuestion())
        }
        // The phone row is always added, even when profile.mobileNumber is empty.
        questions.add(++startingIndex, getPhoneQuestion())
        // The snapshot is taken after the inserts, so the local rows also get a baseline for
        // checkValue and getMobileVerificationData.
        questions.forEach {
            it.originalUserAnswer = it.userAnswer
        }
        // submitList is called on Main. It gets the same list instance that the holders and
        // canUpdate keep mutating.
        adapterScope.launch {
            withContext(Dispatchers.Main) {
                submitList(list)
            }
        }
    }

    /**
     * Builds a local-only preferred-email row whose answer comes from profile.preferredEmail.
     * EmailViewHolder recognises it through isPreferredEmail and fieldName.
     */
    private fun getPreferredEmailQuestion(): ProfileItemAnswer2 {
        val question = ProfileItemAnswer2(
            "email",
            "preferredEmail",
            "email" + "-" + "preferredEmail"
        )
        question.isPreferredEmail = true
        question.inputLabel = "Preferred Email (Optional)"
        question.isPreferredEmail = true
        question.userAnswer = profile.preferredEmail
        question.isLocalOnly = true
        return question
    }

    /**
     * Builds a local-only phone row seeded from profile.mobileNumber. PhoneViewHolder reads
     * profile directly rather than this answer when it fills the field.
     */
    private fun getPhoneQuestion(): ProfileItemAnswer2 {
        val question = ProfileItemAnswer2(
            "phone",
            "phone",
            "phone" + "-" + "phone"
        )
        question.isLocalOnly = true
        question.userAnswer = profile.mobileNumber
        return question
    }

    /**
     * The holder class chosen in onCreateViewHolder from getItemViewType decides which bind runs.
     * A holder that matches none of the branches is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (holder) {
            is UndefinedViewHolder -> holder.bind(item)
            is TextViewHolder -> holder.bind(item)
            is DateViewHolder -> holder.bind(item)
            is DropdownViewHolder -> holder.bind(item)
            is EmailViewHolder -> holder.bind(item)
            is PhoneViewHolder -> holder.bind(item)
        }
    }

    /**
     * Every holder except UndefinedViewHolder gets the shared questions list. Profile and activity
     * are passed only to the holders that read them.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            QUESTION_TYPE_TEXT -> TextViewHolder.from(parent, questions)
            QUESTION_TYPE_DATE -> DateViewHolder.from(parent, questions, profile, activity)
            QUESTION_TYPE_PHONE -> PhoneViewHolder.from(parent, questions, profile, isTextToolEnabled)
            QUESTION_TYPE_DROPDOWN -> DropdownViewHolder.from(parent, questions, profile)
            QUESTION_TYPE_EMAIL -> EmailViewHolder.from(parent, questions, profile)
            QUESTION_TYPE_UNDEFINED -> UndefinedViewHolder.from(parent)
            else -> throw ClassCastException("Unknown viewType ${viewType}")
        }
    }

    /**
     * Any questionType not listed falls back to the undefined row, so onCreateViewHolder's
     * exception only fires for a view type outside these constants.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item.questionType) {
            QuestionType2.Undefined -> QUESTION_TYPE_UNDEFINED
            QuestionType2.Text -> QUESTION_TYPE_TEXT
            QuestionType2.Date -> QUESTION_TYPE_DATE
            QuestionType2.Phone -> QUESTION_TYPE_PHONE
            QuestionType2.Dropdown -> QUESTION_TYPE_DROPDOWN
            QuestionType2.Email -> QUESTION_TYPE_EMAIL
            else -> QUESTION_TYPE_UNDEFINED
        }
    }

    /**
     * Date row that stores the answer as text and edits it through a DatePickerFragment. The
     * holder itself is the picker's listener, so onDateSet writes into whichever question was
     * bound last.
     */
    class DateViewHolder private constructor(
        val binding: View3RowUserProfileDateBinding,
        val questions: ArrayList<ProfileItemAnswer2>,
        val profile: UserProfile2,
        val activity: AppCompatActivity
    ) :
        RecyclerView.ViewHolder(binding.root),
        DatePickerDialog.OnDateSetListener {
        /**
         * Reassigned on every bind because holders are recycled. onDateSet and launchDatePicker
         * must only run after bind.
         */
        lateinit var question: ProfileItemAnswer2

        fun bind(question: ProfileItemAnswer2) {
            this.question = question

            // The raw answer is shown first. It is replaced below by the formatted date when the
            // answer is not blank.
            binding.txtDatePicker.setText(question.userAnswer)
            // Shows the required-field error for null or empty answers. This branch only sets the
            // error and never clears it.
            if (question.isRequired && (question.userAnswer == null || question.userAnswer!!.isEmpty())) {
                binding.txtDatePickerWrapper.error =
                    binding.txtDatePickerWrapper.context.getString(R.string.view_tracker_required_field)
            }

            // TYPE_NULL stops the keyboard from typing into the field, so the date can only change
            // through the picker.
            binding.txtDatePicker.inputType = InputType.TYPE_NULL
            binding.txtDatePickerWrapper.hint = question.inputLabel
            if (question.userAnswer != null) {
                if (question.userAnswer!!.isNotBlank()) {
                    val date = DateFormatHelper2.format(
                        DateLocationInApp.UserProfile_Registration_Date,
                        question.userAnswer!!
                    )
                    binding.txtDatePicker.setText(date)
                }
            }

            // Read-only rows are disabled and get no listeners. Editable rows open the picker on a
            // click and also when focus arrives.
            if (question.isReadOnly) {
                binding.txtDatePicker.setEnabled(false)
            } else {
                binding.txtDatePicker.setEnabled(true)
                binding.txtDatePicker.setOnClickListener {
                    launchDatePicker()
                }
                binding.txtDatePicker.onFocusChangeListener =
                    View.OnFocusChangeListener { _, b ->
                        if (b) {
                            launchDatePicker()
                        }
                    }
            }
        }

        /**
         * Called by the picker with the chosen date. It rebuilds the stored answer, shows it
         * formatted, revalidates against all questions and tells listeners the profile changed.
         */
        @SuppressLint("SetTextI18n")
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
            // The picker's month is zero-based
            val month = month + 1
            val day = day
            // Stored without zero padding. Example: month index 0 and day 5 in year Y become
            // "1/5/Y".
            question.userAnswer = "$month/$day/$year"
            binding.txtDatePicker.setText(
                DateFormatHelper2.format(
                    DateLocationInApp.UserProfile_Registration_Date,
                    question.userAnswer!!
                )
            )
            // Validation takes the full questions list, so rules that compare against other
            // answers see the current values.
            val validationResult = question.validate(questions)

            when {
                validationResult.valid -> binding.txtDatePickerWrapper.error = null
                else -> binding.txtDatePickerWrapper.error = validationResult.validationMessage
            }
            // Posted after the answer and error are updated, so a listener that calls canUpdate
            // sees the new value.
            EventBus.getDefault().post(BasicEvent(EventType.EVENT_USER_PROFILE_VALUE_CHANGED))
        }

        /**
         * Opens the picker at the stored date when there is one. Otherwise the fragment's own
         * defaults are used.
         */
        private fun launchDatePicker() {
            val cal = DatePickerFragment()
            cal.listener = this@DateViewHolder
            // The stored answer must parse with DateUtil2.hraStandardDateFormat. The month is
            // converted back to the picker's zero-based form.
            question.userAnswer?.let {
                if (it.isNotEmpty()) {
                    val date = LocalDate.parse(it, DateUtil2.hraStandardDateFormat)
                    cal.year = date.year
                    cal.month = date.monthValue - 1
                    cal.day = date.dayOfMonth
                }
            }

            cal.show(activity.supportFragmentManager, "timePicker")

            // The keyboard is hidden because focusing the field can bring it up before the dialog
            // covers the screen.
            val imm =
                binding.txtDatePicker.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.txtDatePicker.windowToken, 0)
        }

        companion object {
            /**
             * Inflates without attaching to parent, as RecyclerView adds the view itself.
             */
            fun from(
                parent: ViewGroup,
                questions: ArrayList<ProfileItemAnswer2>,
                profile2: UserProfile2,
                activity: AppCompatActivity
            ): DateViewHolder {
                val binding = View3RowUserProfileDateBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return DateViewHolder(binding, questions, profile2, activity)
            }
        }
    }

    /**
     * Dropdown row that stores an option's value while showing its display text. A single-choice
     * dialog changes it.
     */
    class DropdownViewHolder private constructor(
        val binding: View3RowUserProfileDropdownBinding,
        val questions: ArrayList<ProfileItemAnswer2>,
        val profile: UserProfile2
    ) : RecyclerView.ViewHolder(binding.root) {
        lateinit var question: ProfileItemAnswer2

        fun bind(question: ProfileItemAnswer2) {
            this.question = question
            // TYPE_NULL keeps the keyboard from editing the text, so only the dialog sets it.
            binding.txtAnswer.inputType = InputType.TYPE_NULL
            binding.txtAnswerWrapper.hint = question.inputLabel
            binding.txtAnswer.background
                .setColorFilter(Color.parseColor("#5e86c4"), PorterDuff.Mode.SRC_ATOP)
            // Shows the display text for the stored value. An unknown or missing value shows an
            // empty field.
            binding.txtAnswer.setText(valueToTranslation(question.userAnswer ?: ""))
            if (question.isRequired && (question.userAnswer == null || question.userAnswer!!.isEmpty())) {
                binding.txtAnswerWrapper.error =
                    binding.txtAnswerWrapper.context.getString(R.string.view_tracker_required_field)
            }

            if (question.isReadOnly) {
                binding.txtAnswer.setEnabled(false)
            } else {
                binding.txtAnswer.setEnabled(true)
                binding.txtAnswer.setOnClickListener {
                    showDialog()
                }
                binding.txtAnswer.onFocusChangeListener =
                    View.OnFocusChangeListener { _, b ->
                        if (b) {
                            showDialog()
                        }
                    }
            }
        }

        /**
         * Maps a stored value to its displayValue. It returns "" when there are no options or none
         * match, and the first match wins when values repeat.
         */
        private fun valueToTranslation(value: String): String {
            val options = question.translatedOptions
            if (options.isNullOrEmpty()) {
                return ""
            }
            val option = options.firstOrNull { it.value == value } ?: return ""
            return option.displayValue!!
        }

        /**
         * The reverse lookup used after a dialog pick. It returns "" when no option has that
         * display text.
         */
        private fun translationToValue(translation: String): String {
            val options = question.translatedOptions
            if (options.isNullOrEmpty()) {
                return ""
            }
            val option = options.firstOrNull { it.displayValue == translation } ?: return ""
            return option.value!!
        }

        /**
         * Does nothing when the options are missing or empty.
         */
        private fun showDialog() {
            // With null options the safe call yields null, and null != false is true. Empty
            // options yield true. Both cases return.
            if (question.translatedOptions?.isNullOrEmpty() != false) {
                return
            }
            val imm =
                binding.txtAnswer.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.txtAnswer.windowToken, 0)
            // One slot for each option, in option order, so the index the dialog reports maps
            // straight back to an option.
            val optionDisplayValues = arrayOfNulls<CharSequence>(question.translatedOptions!!.size)

            for ((index, option) in question.translatedOptions!!.withIndex()) {
                optionDisplayValues[index] = option.displayValue
            }

            // The click handler and selectedIndex read this copy of the display array.
            val finalChoices = optionDisplayValues.clone()

            val builder = AlertDialog.Builder(binding.txtAnswer.context)
            builder.setTitle(question.inputLabel)
            // No item is pre-checked when the answer is null or empty. Otherwise the pre-checked
            // item comes from selectedIndex.
            builder.setSingleChoiceItems(
                optionDisplayValues,
                if (question.userAnswer.isNullOrEmpty()) -1 else selectedIndex(
                    finalChoices,
                    valueToTranslation(question.userAnswer!!)
                )
            ) { dialog, which ->
                val translation = finalChoices[which]
                binding.txtAnswer.setText(translation)
                // The stored answer is the option's value, not the shown text. The displayed
                // translation is mapped back through translationToValue.
                question.userAnswer = translationToValue(translation!!.toString())

                val validationResult = question.validate(questions)
                when {
                    validationResult.valid -> binding.txtAnswerWrapper.error = null
                    else -> binding.txtAnswerWrapper.error = validationResult.validationMessage
                }
                EventBus.getDefault().post(BasicEvent(EventType.EVENT_USER_PROFILE_VALUE_CHANGED))
                dialog.dismiss()
            }
            // Cancel only closes the dialog. The answer and the error stay as they were.
            builder.setNegativeButton(
                binding.txtAnswer.context.getString(R.string.general_cancel)
            ) { dialog, id ->
            }
            builder.show()
        }

        /**
         * Returns the position of the first entry equal to value, or -1 for an empty array or no
         * match.
         */
        private fun selectedIndex(
            finalChoices: Array<CharSequence?>,
            value: String?
        ): Int {
            if (finalChoices.isNullOrEmpty())
                return -1

            return finalChoices.indexOfFirst {
                it == value
            }
        }

        companion object {
            fun from(
                parent: ViewGroup,
                questions: ArrayList<ProfileItemAnswer2>,
                profile2: UserProfile2
            ): DropdownViewHolder {
                val binding = View3RowUserProfileDropdownBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return DropdownViewHolder(binding, questions, profile2)
            }
        }
    }

    /**
     * Email row for the primary email and the local preferred email. The field is disabled, so it
     * only changes when bind calls setText.
     */
    class EmailViewHolder private constructor(
        val binding: View3RowUserProfileEmailBinding,
        val questions: ArrayList<ProfileItemAnswer2>,
        val profile: UserProfile2
    ) : RecyclerView.ViewHolder(binding.root) {
        lateinit var question: ProfileItemAnswer2
        /**
         * Holders are recycled, so this flag keeps the single watcher from being added again on
         * every bind.
         */
        var textWatcherAdded = false

        /**
         * Any text change writes the answer, revalidates and posts events. It reads the question
         * field, so it always acts on the last bound item.
         */
        private val textWatcher: TextWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Fires for setText in bind as well once the watcher is attached. On rebinds,
                // binding a row also writes its answer and posts the events.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    question.userAnswer = s.toString()
                    // A preferred-email edit goes straight into profile.preferredEmail. A
                    // primary-email edit is broadcast as an EmailChangeMessage instead.
                    if (question.isPreferredEmail) {
                        profile.preferredEmail = s.toString()
                    } else {
                        EventBus.getDefault().post(EmailChangeMessage(s.toString()))
                    }
                    val validationResult = question.validate(questions)
                    when {
                        validationResult.valid -> binding.txtEmailWrapper.error = null
                        else -> binding.txtEmailWrapper.error =
                            validationResult.validationMessage
                    }
                    // Other email holders that receive this event revalidate themselves in
                    // onMessageEvent, so errors that depend on both emails stay in step.
                    EventBus.getDefault().post(
                        BasicEvent(
                            EventType.EVENT_REGISTRATION_EMAIL_CHANGED
                        )
                    )
                    EventBus.getDefault().post(
                        BasicEvent(
                            EventType.EVENT_USER_PROFILE_VALUE_CHANGED
                        )
                    )
                }
            }

        /**
         * setText runs before the watcher is attached, so the first bind of a holder posts no
         * events.
         */
        fun bind(question: ProfileItemAnswer2) {
            this.question = question

            var emailInputLabel = question.inputLabel

            // Only the exact label "Email" is renamed; any other label is shown as it is.
            if (emailInputLabel == "Email") {
                emailInputLabel = "Primary Email"
            }
            binding.txtEmailWrapper.hint = emailInputLabel
            binding.txtEmail.setText(question.userAnswer)
            // Disabled every time, so the user cannot type into either email row.
            binding.txtEmail.isEnabled = false

            if (!textWatcherAdded) {
                textWatcherAdded = true
                binding.txtEmail.addTextChangedListener(textWatcher)
            }
            // Only the preferred-email row gets the description text. Every other email row shows
            // the contact info view instead.
            if (question.fieldName == "preferredEmail") {
                binding.txtEmailNotice.text =
                    binding.txtEmailNotice.context.getString(R.string.preferred_email_description)
            } else {
                binding.txtContactInfo.visibility = View.VISIBLE
            }

        }

        /**
         * When delivered on the main thread, revalidates this row after any email change. Events
         * of other types are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(basicEvent: BasicEvent) {

            // If this runs before bind, reading the lateinit question throws. The catch logs that
            // instead of crashing.
            try {
                if (basicEvent.eventType == EventType.EVENT_REGISTRATION_EMAIL_CHANGED) {
                    val validationResult = question.validate(questions)

                    when {
                        validationResult.valid -> binding.txtEmailWrapper.error = null
                        else -> binding.txtEmailWrapper.error = validationResult.validationMessage
                    }
                }
            } catch (e: Exception) {
                Timber.d("EventBus error: ${e.message}")
            }
        }

        companion object {
            fun from(
                parent: ViewGroup,
                questions: ArrayList<ProfileItemAnswer2>,
                profile2: UserProfile2
            ): EmailViewHolder {
                val binding = View3RowUserProfileEmailBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return EmailViewHolder(binding, questions, profile2)
            }
        }
    }

    /**
     * Phone row that joins a country-code picker value with the typed local number. It writes the
     * result into both the question and profile.mobileNumber.
     */
    class PhoneViewHolder private constructor(
        val binding: View3RowAccountUserProfilePhoneBinding,
        val questions: ArrayList<ProfileItemAnswer2>,
        val profile: UserProfile2,
        val isTextToolEnabled: Boolean
    ) : RecyclerView.ViewHolder(binding.root) {
        lateinit var question: ProfileItemAnswer2
        /**
         * Stops the watcher being attached more than once across recycled binds.
         */
        var textWatcherAdded = false

        private val textWatcher: TextWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Runs for bind's setText as well as for typing. Binding can therefore rewrite
                // profile.mobileNumber from the parsed parts.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Example: country code 44 and input "1234567890" give "+441234567890".
                    val phone = "+" + binding.ccp.selectedCountryCode + s
                    // Any change from the saved number hides the verification prompt.
                    if (profile.mobileNumber != phone) {
                        binding.layoutAccountPhoneVerification.visibility = View.GONE
                    }
                    // More than three digits count as a number and are saved with the country
                    // code.
                    if (s.toString().length > 3) {
                        question.userAnswer = phone
                        profile.mobileNumber = phone
                        binding.txtPhoneWrapper.error = null
                    } else if (s.toString().isNotEmpty()) {
                        // The raw digits are kept without the country code and profile is left
                        // alone, which is why canUpdate rejects answers of length one to three.
                        question.userAnswer = s.toString()
                        binding.txtPhoneWrapper.error = "Invalid Number"
                        binding.txtPhoneWrapper.setErrorIconDrawable(null)
                    } else {
                        // An empty field clears both the answer and the profile number, so the
                        // number can be removed.
                        binding.txtPhoneWrapper.error = null
                        question.userAnswer = ""
                        profile.mobileNumber = ""
                    }

                    EventBus.getDefault().post(BasicEvent(EventType.EVENT_USER_PROFILE_VALUE_CHANGED))
                }
            }

        /**
         * The watcher is attached before setText, so filling in the stored number runs the
         * watcher, rewrites profile.mobileNumber and posts a change event.
         */
        fun bind(question: ProfileItemAnswer2) {
            this.question = question

            binding.txtPhoneWrapper.hint =
                binding.txtPhoneWrapper.context.getString(R.string.view_adapter_registration_phone_no)
            if (!textWatcherAdded) {
                textWatcherAdded = true
                binding.txtPhone.addTextChangedListener(textWatcher)
            }
            // With a number on file, the prompt shows only while verification is incomplete. When
            // the text tool is on, that means text and text-tool verification; otherwise text
            // verification alone.
            if (!profile.mobileNumber.isNullOrEmpty()){

                if (isTextToolEnabled){
                    if (profile.isTextEnabled && profile.isTextToolVerified){
                        binding.layoutAccountPhoneVerification.visibility = View.GONE
                    }
                    else{
                        binding.layoutAccountPhoneVerification.visibility = View.VISIBLE
                    }
                }
                else{
                    if (profile.isTextEnabled){
                        binding.layoutAccountPhoneVerification.visibility = View.GONE
                    }
                    else{
                        binding.layoutAccountPhoneVerification.visibility = View.VISIBLE
                    }
                }
            }else{
                binding.layoutAccountPhoneVerification.visibility = View.GONE
            }
            // Numbers of two characters or fewer only set the picker to US and leave the text
            // field untouched.
            if (profile.mobileNumber != null && profile.mobileNumber!!.length <= 2) {
                binding.ccp.setCountryForNameCode("US")
            } else {
                // Split the stored number into its country code and the local part
                val phoneUtil = PhoneNumberUtil.getInstance()
                try {
                    // An empty region means the number must carry its own "+" country code to
                    // parse. On failure the exception is logged and the field is not filled.
                    val numberProto = phoneUtil.parse(profile.mobileNumber, "")
                    // Country code 1 is mapped to US explicitly; other codes select by code.
                    if (numberProto.countryCode == 1) {
                        binding.ccp.setCountryForNameCode("US")
                    } else {
                        binding.ccp.setCountryForPhoneCode(numberProto.countryCode)
                    }
                    // Skips the "+" and the code digits. Example: "+441234567890" with code 44
                    // gives 3 characters, leaving "1234567890".
                    val numOfChars = numberProto.countryCode.toString().length + 1
                    val phone = profile.mobileNumber?.substring(numOfChars)
                    binding.txtPhone.setText(phone)
                } catch (e: NumberParseException) {
                    Timber.d("NumberParseException was thrown: $e")
                }
            }
            // Tapping the prompt posts verification data for the current profile number.
            binding.layoutAccountPhoneVerification.setOnClickListener{
                sendMobileVerificationText()
            }
        }

        /**
         * Posts the same flags as getMobileVerificationData, but always, and using
         * profile.mobileNumber rather than the question's answer.
         */
        private fun sendMobileVerificationText(){
            EventBus.getDefault().post(
                MobileVerificationData(
                    profile.mobileNumber!!,
                    !profile.isTextEnabled,
                    isTextToolEnabled && !profile.isTextToolVerified,
                    isTextToolEnabled
                )
            )
        }

        /**
         * A verified state hides the resend text and shows the check icon. Otherwise resend is
         * shown with the error icon.
         */
        fun displayVerification(
            isVerified: Boolean,
            icon: ImageView,
            txtResend: TextView
        ) {
            if (isVerified) {
                txtResend.visibility = View.GONE
                icon.setImageResource(R.drawable.svg_check_circle)
            } else {
                txtResend.visibility = View.VISIBLE
                icon.setImageResource(R.drawable.svg_error)
            }
        }

        companion object {
            fun from(
                parent: ViewGroup,
                questions: ArrayList<ProfileItemAnswer2>,
                profile2: UserProfile2,
                isTextToolEnabled: Boolean
            ): PhoneViewHolder {
                val binding = View3RowAccountUserProfilePhoneBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return PhoneViewHolder(binding, questions, profile2, isTextToolEnabled)
            }
        }
    }

    /**
     * Free-text row. Typing writes the answer, revalidates against all questions and posts a
     * profile-changed event.
     */
    class TextViewHolder private constructor(
        val binding: View3RowUserProfileTextBinding,
        val questions: ArrayList<ProfileItemAnswer2>
    ) : RecyclerView.ViewHolder(binding.root) {
        lateinit var question: ProfileItemAnswer2
        /**
         * Keeps the single watcher from being stacked on recycled holders.
         */
        var textWatcherAdded = false

        /**
         * Reads question at the moment it fires, so it acts on the last bound item.
         */
        private val textWatcher: TextWatcher = object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    question.userAnswer = s.toString()
                    val validationResult = question.validate(questions)
                    when {
                        validationResult.valid -> binding.txtAnswerWrapper.error = null
                        else -> binding.txtAnswerWrapper.error = validationResult.validationMessage
                    }
                    EventBus.getDefault().post(BasicEvent(EventType.EVENT_USER_PROFILE_VALUE_CHANGED))
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {}
            }

        fun bind(question: ProfileItemAnswer2) {
            this.question = question
            binding.txtAnswerWrapper.hint = question.inputLabel
            // On a holder's first bind this runs before the watcher is attached and fires nothing.
            // On later binds the watcher is already attached, so it writes the same answer back
            // and posts an event.
            binding.txtAnswer.setText(question.userAnswer)

            if (question.isRequired && (question.userAnswer == null || question.userAnswer!!.isEmpty())) {
                binding.txtAnswerWrapper.error =
                    binding.txtAnswerWrapper.context.getString(R.string.view_tracker_required_field)
            }
            // Attached only once per holder, after the first setText.
            if (!textWatcherAdded) {
                textWatcherAdded = true
                binding.txtAnswer.addTextChangedListener(textWatcher)
            }
            // Both color and enabled state are set in each branch, so a recycled holder never
            // keeps the previous row's read-only look.
            if (question.isReadOnly) {
                binding.txtAnswer.setTextColor(
                    ContextCompat.getColor(
                        binding.txtAnswer.context,
                        R.color.read_only_grey
                    )
                )
                binding.txtAnswer.isEnabled = false
            } else {
                binding.txtAnswer.setTextColor(
                    ContextCompat.getColor(
                        binding.txtAnswer.context,
                        R.color.black
                    )
                )
                binding.txtAnswer.isEnabled = true
            }
        }

        companion object {
            fun from(
                parent: ViewGroup,
                questions: ArrayList<ProfileItemAnswer2>
            ): TextViewHolder {
                val binding = View3RowUserProfileTextBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return TextViewHolder(binding, questions)
            }
        }
    }

    /**
     * Placeholder row for unsupported question types. It shows its layout and binds nothing.
     */
    class UndefinedViewHolder private constructor(
        val binding: View3RowUserProfileUndefinedBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ProfileItemAnswer2) {}

        companion object {
            fun from(parent: ViewGroup): UndefinedViewHolder {
                val binding = View3RowUserProfileUndefinedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return UndefinedViewHolder(binding)
            }
        }
    }

    /**
     * Payload for phone verification, built by getMobileVerificationData and posted by
     * PhoneViewHolder. sendTextVerification is true when the profile has text disabled.
     * sendTextToolVerification is true only when the text tool is on and not yet verified.
     */
    data class MobileVerificationData(
        val phoneNumber: String,
        val sendTextVerification: Boolean,
        val sendTextToolVerification: Boolean,
        val isTextToolEnabled: Boolean
    )
}
