/*
 * Decides show or hide for one rule by testing every HraExpression against the answer map;
 * V3HraPageStub uses the first rule that gives SHOW or HIDE.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.os.Parcel
import android.os.Parcelable

/**
 * A show/hide rule of a question or page: action ("Show" or "Hide") applies when all expressions
 * hold, the opposite action when one of them does not.
 */
data class HraFormula(
    val action: String?,
    val expressions: List<HraExpression>?,
) : Parcelable {

    /**
     * SHOW or HIDE from the answers (question id → answer values). A formula whose questions are
     * not answered yet counts as not holding. IGNORE for an unknown action or no expressions.
     */
    fun getAction2(answers: HashMap<String, ArrayList<String>>): ShowHideAction {
        if (expressions.isNullOrEmpty()) return ShowHideAction.IGNORE
        // Only true counts, so an unanswered or non-numeric test (null) is treated as not holding.
        // Example: action "Hide" with one unanswered expression gives SHOW.
        val holds = expressions.all { it.holds(answers) == true }
        return when (action) {
            "Show" -> if (holds) ShowHideAction.SHOW else ShowHideAction.HIDE
            "Hide" -> if (holds) ShowHideAction.HIDE else ShowHideAction.SHOW
            else -> ShowHideAction.IGNORE
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        // Expressions go out as a typed list; a null list reads back as null, which getAction2
        // turns into IGNORE.
        dest.writeTypedList(expressions)
    }

    companion object CREATOR : Parcelable.Creator<HraFormula> {
        override fun createFromParcel(parcel: Parcel): HraFormula =
            HraFormula(parcel.readString(), parcel.createTypedArrayList(HraExpression.CREATOR))

        override fun newArray(size: Int): Array<HraFormula?> = arrayOfNulls(size)
    }
}
