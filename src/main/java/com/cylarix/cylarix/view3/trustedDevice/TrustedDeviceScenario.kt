/*
 * Names the three cases the code flow tells apart, one for each flow class beside it.
 */
package com.cylarix.cylarix.view3.trustedDevice

/** Why the code flow runs: a forgotten password, a reset the server demands, or a device to trust. */
enum class TrustedDeviceScenario {
    ForgotPassword,
    ForcePasswordReset,
    TrustDevice,
}
