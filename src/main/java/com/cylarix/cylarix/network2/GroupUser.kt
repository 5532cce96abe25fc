/*
 * A team member on a leaderboard, with points kept as text.
 */
package com.cylarix.cylarix.network2

/** A member of a team on the leaderboard, with the points (total) the member added. */
data class GroupUser(
    val firstName: String,
    val userId: String,
    val points: String,
) {
    constructor(firstName: String, userId: Int, points: String) : this(firstName, userId.toString(), points)

    val name: String get() = firstName
    /**
     * A points value of "12.5" gives 12.5; points that do not parse rank as 0.
     */
    val rankValue: Float get() = points.toFloatOrNull() ?: 0f
}
