/*
 * A fixed set of three constants, used as they stand; an exhaustive when over it must handle all
 * three.
 */
package com.cylarix.cylarix.repositories.programs

/** The home page's notice about required programs (see HomeStubHelper.getRequiredNotificationType). */
enum class RequiredNotificationType {
    YouAreScrewed,
    MissingRequiredChallenges,
    None
}
