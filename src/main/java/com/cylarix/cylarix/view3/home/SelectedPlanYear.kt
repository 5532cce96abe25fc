/*
 * The ordinal is passed as an Intent extra, so Present must stay first, because 0 is the default.
 */
package com.cylarix.cylarix.view3.home

/** Which plan year the home screens show: the current one or the next. */
enum class SelectedPlanYear {
    Present,
    Next
}
