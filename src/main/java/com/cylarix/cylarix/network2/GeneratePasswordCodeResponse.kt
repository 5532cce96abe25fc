/*
 * Parses the generatePasswordCode answer, whose data object holds only the user's hash.
 */
package com.cylarix.cylarix.network2

/** The answer to generatePasswordCode: the hash of the user the code went to ("" when none). */
data class GeneratePasswordCodeResponse(val data: Data) {
    data class Data(val userIdHash: String?)
}
