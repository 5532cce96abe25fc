/*
 * Pairs a question's single answer value with its source.
 */
package com.cylarix.cylarix.view1.hraV3.hraQuestion

/** A question's answer as one value (null when there is none) and where it came from. */
data class GetAnswerResult(val value: String?, val source: Source) {
    enum class Source { User, Biometric, Profile, None }
}
