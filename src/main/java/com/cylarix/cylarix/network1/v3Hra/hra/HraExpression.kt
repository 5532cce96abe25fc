/*
 * One comparison of a stored answer with a fixed value, the building block that HraFormula
 * combines; it crosses Parcels as three strings.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.os.Parcel
import android.os.Parcelable

/**
 * One condition of a formula: the answer to questionId compared with value by operator
 * ("Equals", "NotEquals", "GreaterThan", "LessThan"; the last two compare numbers).
 */
data class HraExpression(
    val questionId: String,
    val operator: String,
    val value: String,
) : Parcelable {

    /** Whether the answers hold; null when the question has no answer yet. */
    fun holds(answers: Map<String, List<String>>): Boolean? {
        // The screen may hold a null value for a question without an answer.
        val answer = answers[questionId]?.mapNotNull { v: String? -> v?.takeIf { it.isNotBlank() } }
        // Blank and null values are dropped first, so an answer made only of blanks counts as
        // missing.
        if (answer.isNullOrEmpty()) return null
        // Example: answers ["5", " "] with GreaterThan "3" leave ["5"] and give true; a
        // non-numeric answer such as "abc" ends the whole call with null, since that return leaves
        // holds itself. Equals and NotEquals ignore case.
        return when (operator) {
            "Equals" -> answer.any { it.equals(value, ignoreCase = true) }
            "NotEquals" -> answer.none { it.equals(value, ignoreCase = true) }
            "GreaterThan" -> answer.any { (it.toDoubleOrNull() ?: return null) > value.toDouble() }
            "LessThan" -> answer.any { (it.toDoubleOrNull() ?: return null) < value.toDouble() }
            else -> null
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(questionId)
        dest.writeString(operator)
        dest.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<HraExpression> {
        override fun createFromParcel(parcel: Parcel): HraExpression =
            HraExpression(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<HraExpression?> = arrayOfNulls(size)
    }
}
