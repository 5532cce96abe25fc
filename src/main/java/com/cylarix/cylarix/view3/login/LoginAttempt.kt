package com.cylarix.cylarix.view3.login

import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.LoginStage

/** One log-in attempt as LoginActivity handles it: where it stands and the server's answer (if any). */
data class LoginAttempt(val loginStage: LoginStage, val authResult: AuthenticateV3Result?)
