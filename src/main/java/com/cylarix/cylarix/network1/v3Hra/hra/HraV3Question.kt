/*
 * Holds one question with its answer, feature flags and show/hide formulas, and decides how the
 * question is validated and whether it is shown. getQuestionType turns the answer's answerType
 * text into a QuestionTypeV3, and validate uses that type to choose a range, length or date check
 * on the text that HraQuestionUtil.getDisplayAnswerSingle derives from the question. isVisible
 * puts other questions' display answers and the formula answers into one map keyed by question id,
 * lets the formulas decide, and clears this question's user answer when it is hidden.
 * writeToParcel and createFromParcel must write and read the fields in the same order.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.ixreria.cylarix.R
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.view1.hraV3.hraQuestion.HraQuestionUtil
import java.time.LocalDate
import timber.log.Timber

data class HraV3Question(
    val Id: String,
    val Name: String,
    val ContentType: String,
    val Features: List<String>?,
    val Detail: QuestionDetail,
    val Answer: HraAnswer,
    val UnitType: String?,
    val Formulas: List<HraFormula>?,
): Parcelable {
    /**
     * Rebuilds a question from a Parcel in exactly the order writeToParcel wrote it, so any change
     * to one side must be mirrored in the other.
     */
    companion object CREATOR: Parcelable.Creator<HraV3Question> {
        override fun createFromParcel(parcel: Parcel): HraV3Question {
            // Formulas is read as a flag int, where 0 means null, then a count and that many
            // formulas; Id, Name and ContentType use !!, so a null string in the parcel throws
            // here.
            return HraV3Question(
                Id = parcel.readString()!!,
                Name = parcel.readString()!!,
                ContentType = parcel.readString()!!,
                Features = parcel.createStringArrayList(),
                Detail = QuestionDetail.createFromParcel(parcel),
                Answer = HraAnswer.createFromParcel(parcel),
                UnitType = parcel.readString(),
                Formulas = if(parcel.readInt() != 0) { val count = parcel.readInt(); ArrayList<HraFormula>(count).apply { for(i in 0 until count){ add(HraFormula.createFromParcel(parcel)) } } } else null
            )
        }

        override fun newArray(size: Int): Array<HraV3Question?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * True only when Features holds the exact string "Optional"; null Features counts as not
     * optional.
     */
    fun isOptional(): Boolean {
        return Features?.contains("Optional") ?: false
    }

    /**
     * "Date" becomes DatePicker, and any unlisted or differently cased text becomes Undefined,
     * which validate passes once the required check is met.
     */
    public fun getQuestionType(): QuestionTypeV3 {
        return when(Answer.answerType) {
            "LengthSplit" -> QuestionTypeV3.LengthSplit
            "LengthSingle" -> QuestionTypeV3.LengthSingle
            "Numerical" -> QuestionTypeV3.Numerical
            "DropDown" -> QuestionTypeV3.DropDown
            "Date" -> QuestionTypeV3.DatePicker
            "NoAnswer" -> QuestionTypeV3.NoAnswer
            "RadioButton" -> QuestionTypeV3.RadioButton
            "Checkbox" -> QuestionTypeV3.Checkbox
            else -> {
                QuestionTypeV3.Undefined
            }
        }

    }

    /**
     * Checks in order: NoAnswer questions pass at once, then some answer must be present, then
     * type-specific checks run, and the first failure returns with a localized message; submitted
     * is only passed on to getDisplayAnswerSingle.
     */
    fun validate(submitted: Boolean, context: Context): ValidationResultV3 {

        // No validation for questions that are "NoAnswer"
        if(getQuestionType() == QuestionTypeV3.NoAnswer)     return ValidationResultV3(true, "")

        // 2. If answer type is not noAnswer, then answer must exist from user
        if((Answer.userAnswer.isNullOrEmpty() || (Answer.userAnswer != null && Answer.userAnswer.size != 0 && Answer.userAnswer[0].isNullOrEmpty())) &&
            Answer.biometricAnswer.isNullOrEmpty() &&
            Answer.profileAnswer.isNullOrEmpty()) {
            // The answer counts as missing when userAnswer is null, empty or starts with a null or
            // empty entry, and biometricAnswer and profileAnswer are both null or empty; an
            // optional question then passes with an empty message.
            if(isOptional()) return ValidationResultV3(true, "")

            Timber.d("$Name Invalid. Required field")
            return ValidationResultV3(false, context.getString(R.string.hra_validation_required_field))
        }
        // 3. Check niche cases
        when(getQuestionType()) {
            QuestionTypeV3.LengthSingle -> {
                try {
                    // Any exception in this block, including a null display answer hitting !! or
                    // text that toFloat cannot parse, is reported as an invalid number rather than
                    // as a range error.
                    val (displayAnswer, _) = HraQuestionUtil.getDisplayAnswerSingle(this, submitted)
                    val value = displayAnswer!!.toFloat()
                    val max = Answer.validations?.Numerical?.max
                    val min = Answer.validations?.Numerical?.min
                    // Bounds are inclusive: with max 300, a value of 300 passes and 300.5 fails;
                    // min is tested only when max did not already reject.
                    if(max != null && value > max.toFloat()) {
                        Timber.d("${Name} Invalid. Must be a number less than ${max}")
                        return ValidationResultV3(false, context.getString(R.string.hra_validation_less_than, max))
                    } else if(min != null && value < min.toFloat()) {
                        Timber.d("${Name} Invalid. Must be a number greater than ${min}")
                        return ValidationResultV3(false, context.getString(R.string.hra_validation_greater_than, min))
                    }
                }
                catch (e: Exception) {
                    Timber.d("${Name} Invalid. Invalid number")
                    return ValidationResultV3(false, context.getString(R.string.hra_validation_invalid_number))
                }
            }
            QuestionTypeV3.Numerical -> {
                try {
                    // Runs the same checks as LengthSingle and uses only the first part of the
                    // returned pair.
                    val (displayAnswer) = HraQuestionUtil.getDisplayAnswerSingle(this, submitted)
                    val value = displayAnswer!!.toFloat()
                    val max = Answer.validations?.Numerical?.max
                    val min = Answer.validations?.Numerical?.min
                    if(max != null && value > max.toFloat()) {
                        Timber.d("${Name} Invalid. Must be a number less than ${max}")
                        return ValidationResultV3(false, context.getString(R.string.hra_validation_less_than, max))
                    } else if(min != null && value < min.toFloat()) {
                        Timber.d("${Name} Invalid. Must be a number greater than ${min}")
                        return ValidationResultV3(false, context.getString(R.string.hra_validation_greater_than, min))
                    }
                }
                catch (e: Exception) {
                    Timber.d("${Name} Invalid. Invalid number")
                    return ValidationResultV3(false, context.getString(R.string.hra_validation_invalid_number))
                }
            }
            QuestionTypeV3.LengthSplit -> {
                try {
                    val (displayAnswer, _) = HraQuestionUtil.getDisplayAnswerSingle(this, submitted)
                    // The display answer must be an integer here, so text such as "70.5" fails
                    // toInt and is reported as an invalid number.
                    val feet = displayAnswer!!.toInt()
                    // Accepts 12 through 144 inclusive: 70 passes, while 11 or 145 gets the height
                    // error; this branch returns straight away on success.
                    if((feet <= 12 * 12) && (feet >= 12)) {
                        return ValidationResultV3(true, "")
                    } else {
                        Timber.d("${Name} Invalid. Must be a height between 1 and 12 feet")
                        return ValidationResultV3(false, context.getString(R.string.hra_imperial_height_error))
                    }
                }
                catch (e: Exception) {
                    Timber.d("${Name} Invalid. Invalid number")
                    return ValidationResultV3(false, context.getString(R.string.hra_validation_invalid_number))
                }
            }
            QuestionTypeV3.DatePicker -> {
                try {
                    // Only parses userAnswer[0] to check its format; a null or empty userAnswer
                    // throws and is reported as an invalid date, even when a biometric or profile
                    // answer let the required check pass.
                    LocalDate.parse(Answer.userAnswer!![0], DateUtil2.hraStandardDateFormat)
                }
                catch (e: Exception) {
                    Timber.d("${Name} Invalid. Invalid date")
                    return ValidationResultV3(false, context.getString(R.string.hra_validation_invalid_date))
                }
            }
            else -> {}
        }
        // 5. Passed
        return ValidationResultV3(true, "")
    }

    fun getAnswer(questionHashMap: HashMap<String, HraV3Question>): SubmitAssessmentPageRequestAnswerV3? {
        return null
    }

    /**
     * The first formula that resolves to SHOW or HIDE decides the visibility.
     * A question without formulas, or whose formulas all resolve to IGNORE, is visible.
     */
    fun isVisible(questionHashMap: HashMap<String, HraV3Question>, formulaAnswers: ArrayList<FormulaAnswer>): Boolean {
        // Maps a question id to its answer values, which the formulas are evaluated against.
        val answerMap = HashMap<String, ArrayList<String>>()

        // Collect the non-empty formula answers by question id
        formulaAnswers.forEach {
            // Formula answers with null or empty lists are left out, and a later entry with the
            // same questionId replaces an earlier one.
            if(it.answer != null && it.answer!!.size > 0) {
                answerMap[it.questionId] = it.answer!!
            }
        }

        // Displayed answers of the given questions override the formula answers
        questionHashMap.forEach { (id, question) ->
            val (displayAnswer) = HraQuestionUtil.getDisplayAnswerSingle(question, false)
            // Display answers are computed with submitted set to false and replace any formula
            // answer under the same id, while a question whose display answer is null keeps its
            // formula answer.
            if(displayAnswer != null) {
                answerMap[id] = arrayListOf(displayAnswer)
            }
        }

        Formulas?.forEach {
            // Formulas with null or empty expressions are skipped and do not affect the result.
            if(it.expressions != null && it.expressions!!.size > 0) {
                when(it.getAction2(answerMap)) {
                    ShowHideAction.SHOW -> {
                        return true
                    }
                    ShowHideAction.HIDE -> {
                        // Hiding clears this question's user answer in place, so the text entered
                        // before it was hidden is lost and validate sees no user answer
                        // afterwards.
                        if(Answer.userAnswer != null && Answer.userAnswer.isNotEmpty()) Answer.userAnswer.clear()
                        return false
                    }
                    ShowHideAction.IGNORE -> {
                        Timber.d("Should this ever happen?")
                    }
                    else -> {}
                }
            } else {
                Timber.d("Unexpected")
            }
        }
        if(Formulas == null) {
            Timber.d("No Formulas")
        }
    return true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // The write order here defines the parcel layout that createFromParcel reads, and dest
        // must be non-null or !! throws.
        dest!!.writeString(Id)
        dest.writeString(Name)
        dest.writeString(ContentType)
        dest.writeStringList(Features)
        Detail.writeToParcel(dest, flags)
        Answer.writeToParcel(dest, flags)
        dest.writeString(UnitType)
        // Formulas is written as a presence flag, 0 for null and 1 otherwise, then the count and
        // each formula, matching the read side.
        if(Formulas == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(Formulas.size)
            Formulas.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }
}
