/*
 * Names the screens of the coach scheduling flow and maps navigation route strings back to them by
 * enum name.
 */
package com.cylarix.cylarix.view4.coachScheduling

enum class CoachSchedulingScreen {
    SelectSessionType,
    SelectACoach,
    SelectATime,
    BookingNowScreen,
    ConfirmationScreen,
    ManageUpcomingSessions; //manage coaching sessions screen

    companion object {
        /**
         * Only the text before the first slash is matched, so "SelectATime/abc" yields
         * SelectATime; a null route or any name outside the five listed throws
         * IllegalArgumentException.
         */
        fun fromRoute(route: String?): CoachSchedulingScreen {
            val cleanedRoute = route?.substringBefore("/")
            return when (cleanedRoute) {
                SelectSessionType.name -> SelectSessionType
                SelectACoach.name -> SelectACoach
                SelectATime.name -> SelectATime
                BookingNowScreen.name -> BookingNowScreen
                ConfirmationScreen.name -> ConfirmationScreen
                else -> throw IllegalArgumentException("Route $route is not recognized")
            }
        }
    }
}
