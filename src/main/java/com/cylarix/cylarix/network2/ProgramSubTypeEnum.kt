/*
 * The kinds a program can be, from YesNo and Count to Weight.
 */
package com.cylarix.cylarix.network2

enum class ProgramSubTypeEnum {
    AlternativeChallenge,
    Other,
    YesNo,
    Count,
    SelfReport,
    Fitness,
    Tracking,
    Weight,
    Measurement
}
