/*
 * A page entry of the outline that decides its own visibility from its formulas and the stored
 * formula answers; it crosses Parcels as id, name and formulas.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.os.Parcel
import android.os.Parcelable

/** A page in the assessment outline; its formulas decide whether the user sees it. */
data class V3HraPageStub(
    val pageId: String,
    val name: String,
    val formulas: ArrayList<HraFormula>?,
) : Parcelable {

    /** The first formula that shows or hides the page decides; a page without one is visible. */
    fun isVisible(formulaAnswers: List<FormulaAnswer>): Boolean {
        val answers = FormulaAnswer.toAnswerMap(formulaAnswers)
        // Formulas are tried in order and the first SHOW or HIDE wins; getAction2 gives IGNORE
        // only for a missing or unknown action or no expressions, so the first formula with a
        // known action and expressions decides. Example: [IGNORE, HIDE, SHOW] hides the page.
        formulas?.forEach {
            when (it.getAction2(answers)) {
                ShowHideAction.SHOW -> return true
                ShowHideAction.HIDE -> return false
                ShowHideAction.IGNORE -> {}
            }
        }
        return true
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageId)
        dest.writeString(name)
        dest.writeTypedList(formulas)
    }

    companion object CREATOR : Parcelable.Creator<V3HraPageStub> {
        override fun createFromParcel(parcel: Parcel): V3HraPageStub =
            V3HraPageStub(parcel.readString()!!, parcel.readString()!!, parcel.createTypedArrayList(HraFormula.CREATOR))

        override fun newArray(size: Int): Array<V3HraPageStub?> = arrayOfNulls(size)
    }
}
