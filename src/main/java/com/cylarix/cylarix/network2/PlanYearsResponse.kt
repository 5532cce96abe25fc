/*
 * Parses the plan-year answer; next is nullable, current is not, and both have the same PlanYear
 * shape.
 */
package com.cylarix.cylarix.network2

/** The user's current plan year and, when one is set up, the next. */
data class PlanYearsResponse(val data: Data) {
    data class Data(val current: PlanYear, val next: PlanYear?)

    data class PlanYear(val id: String, val startDate: String?, val planYearKeyId: String?)
}
