/*
 * IGNORE lets V3HraPageStub.isVisible move on to the next formula.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

/** What a formula decides about a question or page: show it, hide it, or nothing. */
enum class ShowHideAction {
    SHOW,
    HIDE,
    IGNORE
}
