/*
 * A single Robolectric test of the application's startup wiring. It checks that the manifest names
 * CylaRixApplication and that the running application is shared through
 * CylaRixApplication.applicationContext. It also checks that Koin resolves the presenters and
 * networking types, and that Retrofit points at TestBackend's server. It then clears the base-URL
 * system property to see which host apiBaseUrl falls back to, and puts the property back so later
 * tests still reach the test server.
 */
package com.cylarix.cylarix.application

import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.koin.BASE_URL_PROPERTY
import com.cylarix.cylarix.koin.FakeDaggerNetworking
import com.cylarix.cylarix.koin.apiBaseUrl
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinHelper
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter
import com.cylarix.cylarix.repositories.programs.ProgramsPresenter
import com.cylarix.cylarix.repositories.rewards.RewardSystemPresenter
import com.cylarix.cylarix.repositories.trackerStubs.TrackerStubPresenter
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.util2.VersionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import sdk.pendo.io.Pendo

@RunWith(RobolectricTestRunner::class)
class CylaRixApplicationTest {

    @Test
    fun startsKoinWithTheNetworkingPointedAtTheStandIn() {
        // Robolectric creates the application and runs onCreate before the test body, so Koin has
        // already started when the lookups below run.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The manifest declares the app's own Application (tests run a subclass of it); onCreate set
        // the shared context first.
        assertTrue(java.io.File("src/main/AndroidManifest.xml").readText()
            .contains("android:name=\"${CylaRixApplication::class.java.name}\""))
        assertTrue(app is CylaRixApplication)
        assertSame(app, CylaRixApplication.applicationContext)

        // Every injected core type resolves; Helper and Impl are one object.
        listOf(AuthenticationPresenter::class.java, ProgramsPresenter::class.java,
            RewardSystemPresenter::class.java, TrackerStubPresenter::class.java).forEach {
            // Each presenter type must resolve from the graph; a missing definition fails here
            // rather than in a screen.
            assertNotNull(KoinJavaComponent.get<Any>(it))
        }
        // assertSame, not equals: both types must resolve to one instance, so state reached
        // through the helper is the same as through the impl.
        assertSame(KoinJavaComponent.get<Any>(CylaRixServiceKotlinHelper::class.java),
            KoinJavaComponent.get<Any>(com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl::class.java))
        assertNotNull(FakeDaggerNetworking.getCylaRixService())
        // Compared as strings, so the configured base URL must match the server's URL exactly,
        // trailing slash included.
        assertEquals(TestBackend.server.baseUrl(),
            KoinJavaComponent.get<Retrofit>(Retrofit::class.java).baseUrl().toString())

        // Without the setting, the environment's API host (Release: always Production).
        val standIn = System.clearProperty(BASE_URL_PROPERTY)
        assertEquals("https://mobile.api-host.example/", apiBaseUrl())
        System.setProperty(BASE_URL_PROPERTY, standIn)

        // Pins the Pendo API key and VersionUtil's version string to exact values, so changing
        // either setting means updating this test.
        assertEquals("YOUR_PENDO_APP_KEY", Pendo.getApiKey())
        assertEquals("6.20.1723", VersionUtil.getVersion())
    }
}
