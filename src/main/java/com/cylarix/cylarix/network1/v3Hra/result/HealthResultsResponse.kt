/*
 * Typed shape of the results reply; each group is nullable, so screens check every list before
 * use.
 */
package com.cylarix.cylarix.network1.v3Hra.result

/**
 * Answer of getHraResults: the results of the user's completed assessment (userMetrics and
 * conditions are null while there is none) and the measurements of their biometric screenings.
 */
data class HealthResultsResponse(val data: Data) {

    data class Data(
        val userMetrics: UserMetrics?,
        val conditions: Conditions?,
        val biometricData: BiometricData?,
    )

    /**
     * The field names match the first four HraConditionTpe values.
     */
    data class Conditions(
        val biometrics: ArrayList<Result>?,
        val habits: ArrayList<Result>?,
        val dimensions: ArrayList<Result>?,
        val conditions: ArrayList<Result>?,
    )

    data class BiometricData(val measurements: ArrayList<Result>)
}
