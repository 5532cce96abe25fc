/*
 * Enumerates where a log-in stands, from full authentication through the stages that block it to
 * Error.
 */
package com.cylarix.cylarix.network2

/**
 * Where a log-in attempt stands. The server names the stages that stop a log-in (data.loginStage:
 * ForceReset, UntrustedDevice, Pending, ForceAppUpdate); LoginViewModel2 works out the others from
 * the answer (the wellness notices to answer first, a language other than the phone's).
 */
enum class LoginStage {
    Authenticated,
    AuthenticatedWithLanguageMismatch,
    ForceReset,
    UntrustedDevice,
    Pending,
    WellnessProgramNotification,
    ForceAppUpdate,
    Error,
}
