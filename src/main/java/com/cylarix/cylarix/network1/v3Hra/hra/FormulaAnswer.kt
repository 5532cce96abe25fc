/*
 * Answer values that show/hide formulas test, with the conversion into the map that
 * HraFormula.getAction2 reads.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.os.Parcel
import android.os.Parcelable

/**
 * The answer to a question that show/hide formulas read, kept with the assessment outline so
 * questions and pages of other pages can be decided without loading them.
 */
data class FormulaAnswer(
    val questionId: String,
    var answer: ArrayList<String>?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(questionId)
        // A null list round-trips as null; toAnswerMap later treats it like an empty one.
        dest.writeStringList(answer)
    }

    companion object CREATOR : Parcelable.Creator<FormulaAnswer> {
        override fun createFromParcel(parcel: Parcel): FormulaAnswer =
            FormulaAnswer(parcel.readString()!!, parcel.createStringArrayList())

        override fun newArray(size: Int): Array<FormulaAnswer?> = arrayOfNulls(size)

        /** The non-empty answers by question id, as formulas read them. */
        fun toAnswerMap(formulaAnswers: List<FormulaAnswer>): HashMap<String, ArrayList<String>> {
            val map = HashMap<String, ArrayList<String>>()
            // Null or empty answers are left out, so a formula sees them as unanswered; a repeated
            // questionId keeps the last entry, and the map holds the same lists, not copies.
            formulaAnswers.forEach { if (!it.answer.isNullOrEmpty()) map[it.questionId] = it.answer!! }
            return map
        }
    }
}
