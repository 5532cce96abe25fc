/*
 * The value names are lower-case to match the result group field names.
 */
package com.cylarix.cylarix.network1.v3Hra.result

/** The groups of HRA results, and the age gauge, each with its own info text. */
enum class HraConditionTpe {
    biometrics,
    dimensions,
    habits,
    conditions,
    infoAgeGuage
}
