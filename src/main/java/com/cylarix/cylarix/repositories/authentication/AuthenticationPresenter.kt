/*
 * Hands screens the repository's LiveData itself, so they observe the same stream the repository
 * posts to, with no copy or transformation.
 */
package com.cylarix.cylarix.repositories.authentication

import androidx.lifecycle.LiveData
import com.cylarix.cylarix.network2.AuthenticateV3Result

/** The log-in result for the screens, as LiveData: it holds the last successful log-in. */
class AuthenticationPresenter(val authenticateV3Repository: AuthenticateV3Repository) {

    val authenticateResult: LiveData<AuthenticateV3Result?>
        get() = authenticateV3Repository.authenticateResultUpdates
}
