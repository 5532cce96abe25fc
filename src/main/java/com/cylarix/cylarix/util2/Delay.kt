/*
 * Named waits in milliseconds, read through millis; for example, TwoSeconds.millis is 2000.
 */
package com.cylarix.cylarix.util2

/**
 * The waits that delayOnLifeCycle and DelayHelper use. AgeGuage is the step of the age-gauge
 * animation.
 */
enum class Delay(val millis: Long) {
    AgeGuage(20L),
    HalfSecond(500L),
    OneSecond(1_000L),
    TwoSeconds(2_000L),
    ThreeSeconds(3_000L),
    FourSeconds(4_000L),
    FiveSeconds(5_000L),
}
