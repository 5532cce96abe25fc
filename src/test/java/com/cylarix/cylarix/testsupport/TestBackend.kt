/*
 * Holds the one backend server shared by all tests, and the seeded users. login signs a user in
 * through the app's own repository, so a test starts from the session a real login would leave.
 */
package com.cylarix.cylarix.testsupport

import com.cylarix.backend.BackendServer
import com.cylarix.backend.BackendState
import com.cylarix.cylarix.network2.AuthenticateV3Body
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent

/**
 * The backend stand-in for tests: one server per JVM on a free port (TestCylaRixApplication
 * points the app at it and resets it before each test), and the seeded users.
 */
object TestBackend {
    /**
     * Port 0 lets the system pick a free port. lazy starts the server on first use and keeps it
     * for the JVM's lifetime.
     */
    val server: BackendServer by lazy { BackendServer.start(0) }

    /** The stand-in's state: read it to check what the app sent, change it to set a case up. */
    val state: BackendState get() = server.state()

    const val USER_EMAIL = "alex.morgan@brightway.example"
    const val USER_PASSWORD = "Walk-2-Work!"
    const val USER_ID = "u-1"
    const val OTHER_EMAIL = "sam.rivera@brightway.example"
    const val OTHER_PASSWORD = "Stretch-4-Health!"

    /** Logs in through the app's own code (AuthenticateV3Repository), as LoginActivity's view model does. */
    fun login(email: String = USER_EMAIL, password: String = USER_PASSWORD): AuthenticateV3Result = runBlocking {
        // Koin must already be running, since the repository comes from KoinJavaComponent. The
        // password is sent through SecurePreferencesKotlin.md5, and runBlocking holds the calling
        // thread until the answer arrives.
        KoinJavaComponent.get<AuthenticateV3Repository>(AuthenticateV3Repository::class.java)
            .login(AuthenticateV3Body(email, "Android", "", SecurePreferencesKotlin.md5(password), SecurePreferencesKotlin.getTrustDeviceIds(email)))
    }
}
