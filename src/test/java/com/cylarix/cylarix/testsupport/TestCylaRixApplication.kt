/*
 * Sets the app up against the local server for every Robolectric test. onCreate points the app at
 * the server before the app's own startup runs. beforeTest wipes the server and every stored
 * session piece, and afterTest drains the main looper before Koin is torn down.
 */
package com.cylarix.cylarix.testsupport

import com.cylarix.cylarix.application.CylaRixApplication
import com.cylarix.cylarix.koin.BASE_URL_PROPERTY
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.util2.PreferencesUtil
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.view4.challengeDetail.CDN_HOST_PROPERTY
import com.cylarix.cylarix.view4.challengeDetail.MEDIA_HOST_PROPERTY
import org.greenrobot.eventbus.EventBus
import android.os.Looper
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The Application of every Robolectric test (robolectric.properties): the app's own
 * CylaRixApplication, pointed at the backend stand-in, with a fresh state for each test. Before
 * each test the stand-in goes back to its seed and the session (token, user id, preferences) is
 * cleared; after it Koin is stopped, since Robolectric makes a new Application per test.
 */
class TestCylaRixApplication : CylaRixApplication(), TestLifecycleApplication {

    override fun onCreate() {
        // The fake key store and the three properties are put in place before super.onCreate, so
        // the app's own startup already sees them.
        FakeAndroidKeyStore.install()
        System.setProperty(BASE_URL_PROPERTY, TestBackend.server.baseUrl())
        // Media and CDN hosts are the same server's base URL with media/ or cdn/ appended.
        System.setProperty(MEDIA_HOST_PROPERTY, TestBackend.server.baseUrl() + "media/")
        System.setProperty(CDN_HOST_PROPERTY, TestBackend.server.baseUrl() + "cdn/")
        super.onCreate()
    }

    override fun beforeTest(method: Method) {
        TestBackend.server.reset()
        SecurePreferencesKotlin.clearSecureData()
        PreferencesUtil.clearAll()
        AuthTokenHelper.clearToken(AuthTokenHelper.Source.AuthenticationRepository)
        AuthTokenHelper.clearUserId()
        // A fresh EventBus: screens an earlier test left open would still get this test's events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Required by TestLifecycleApplication; nothing is needed per test instance.
     */
    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        // Runs what the test left on the main looper (a Compose frame dispatch dropped by the
        // looper's reset would leave Compose waiting for it in every later test).
        shadowOf(Looper.getMainLooper()).idle()
        // Koin is stopped only after the looper is idled, so pending work still finds its
        // components. The next test's Application can then start Koin anew.
        stopKoin()
    }
}
