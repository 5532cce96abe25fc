/*
 * Process-wide holder; both ids stay null until assigned and last as long as the process.
 */
package com.cylarix.cylarix.view3.home

/** The ids of the plan years Home last loaded: the current one and, when there is one, the next. */
object HomePlanYearHelper {
    var currentPlanYearId: String? = null
    var nextPlanYearId: String? = null
}
