/*
 * Fixed integers that tag each profile row with how it is edited, plus the diff rules for the
 * rows' ProfileItemAnswer2 items.
 */
package com.cylarix.cylarix.view3.account

import androidx.recyclerview.widget.DiffUtil
import com.cylarix.cylarix.network2.ProfileItemAnswer2

/** The profile form's row types (UserProfiledapter2's view types). */
const val QUESTION_TYPE_TEXT = 1
const val QUESTION_TYPE_DATE = 2
const val QUESTION_TYPE_PHONE = 3
const val QUESTION_TYPE_DROPDOWN = 4
const val QUESTION_TYPE_EMAIL = 5
const val QUESTION_TYPE_UNDEFINED = 0

/** Rows are the same question when their ids match; the answer is edited in place, so contents compare the answer. */
class SomethingDiffCallback : DiffUtil.ItemCallback<ProfileItemAnswer2>() {
    override fun areItemsTheSame(oldItem: ProfileItemAnswer2, newItem: ProfileItemAnswer2): Boolean = oldItem.id == newItem.id

    /**
     * Only userAnswer is compared, so a change to any other field of a row does not redraw it.
     */
    override fun areContentsTheSame(oldItem: ProfileItemAnswer2, newItem: ProfileItemAnswer2): Boolean =
        oldItem.userAnswer == newItem.userAnswer
}
