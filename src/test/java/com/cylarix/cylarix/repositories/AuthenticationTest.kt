/*
 * Drives login end to end against TestBackend through services taken from Koin. A request without
 * a session is refused with 401. TestBackend.login() then creates a session, and later calls
 * succeed with the token AuthTokenHelper now holds. The presenter's result is read only after the
 * Robolectric main looper is idled. The first test also passes the login result to PendoHelper and
 * checks what the Pendo SDK recorded.
 */
package com.cylarix.cylarix.repositories

import android.os.Looper
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.util2.AuthTokenHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import sdk.pendo.io.Pendo

@RunWith(RobolectricTestRunner::class)
class AuthenticationTest {
    private val service = KoinJavaComponent.get<CylaRixServiceKotlinImpl>(CylaRixServiceKotlinImpl::class.java)
    private val presenter = KoinJavaComponent.get<AuthenticationPresenter>(AuthenticationPresenter::class.java)

    @Test
    fun seededUserLogsInAndLaterRequestsCarryTheSessionToken() {
        // Without a session the server refuses.
        val refused = runCatching { runBlocking { service.getPlanYears() } }.exceptionOrNull()
        assertEquals(401, (refused as HttpException).code())

        val result = TestBackend.login()

        assertEquals(true, result.data.isLoginSuccessful)
        assertEquals(TestBackend.USER_ID, AuthTokenHelper.getUserId())
        assertEquals(result.data.token, AuthTokenHelper.getToken(AuthTokenHelper.Source.KoinNetworkingModule))
        // Runs the work queued on the main looper; authenticateResult is read only after that.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ent-1", presenter.authenticateResult.value!!.data.entity!!.id)
        // The same call that was refused above now answers, so the stored token is being sent with
        // requests.
        assertEquals("py-current", runBlocking { service.getPlanYears() }.data.current.id)

        // handleLogin takes the whole login result. The assertions below show the user id, entity
        // id and language it passes on as visitor and account data.
        PendoHelper.handleLogin(result)
        PendoHelper.trackEvent(PendoEvent.Leave_Account)
        assertEquals(TestBackend.USER_ID, Pendo.getVisitorId())
        assertEquals("ent-1", Pendo.getAccountId())
        assertEquals("en", Pendo.getVisitorData()["cylarixLanguage"])
        assertEquals("Leave_Account", Pendo.getTrackedEvents().last().name)
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessageAndNoSession() {
        val result = TestBackend.login(password = "not-the-password")

        assertFalse(result.data.isLoginSuccessful!!)
        assertTrue(result.data.loginErrors!!.single().contains("incorrect"))
        // After a refused login, getToken returns an empty string, not null.
        assertEquals("", AuthTokenHelper.getToken(AuthTokenHelper.Source.KoinNetworkingModule))
        shadowOf(Looper.getMainLooper()).idle()
        // Even after the looper is idled, no authentication result is published for a failed
        // login.
        assertNull(presenter.authenticateResult.value)
    }
}
