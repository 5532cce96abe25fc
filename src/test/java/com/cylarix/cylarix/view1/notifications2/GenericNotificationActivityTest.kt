/*
 * Checks GenericNotificationActivity, which shows notices in a WebView one after another. start
 * builds its intent with the notices wrapped by Parceler and an optional language code. page waits
 * until the WebView has loaded HTML containing a given text. The first test takes the program
 * notices from TestBackend's login answer and answers them one by one. The second shows the EULA
 * in a requested language and the privacy policy in the default one.
 */
package com.cylarix.cylarix.view1.notifications2

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GenericNotificationActivityTest {

    private fun start(notifications: List<GenericNotification>, languageCode: String? = null): GenericNotificationActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), GenericNotificationActivity::class.java)
            .putExtra(GenericNotificationActivity.EXTRA_NOTIFICATIONS, Parcels.wrap(ArrayList(notifications)))
        // Without a language code the extra is left out entirely rather than stored as null.
        languageCode?.let { intent.putExtra(GenericNotificationActivity.EXTRA_LANGUAGE_CODE, it) }
        return Robolectric.buildActivity(GenericNotificationActivity::class.java, intent).setup().get()
    }

    /**
     * takeIf turns a page that lacks the text into null, so idleUntil keeps waiting until the
     * loaded HTML contains it.
     */
    private fun GenericNotificationActivity.page(containing: String) =
        idleUntil { shadowOf(webView).lastLoadDataWithBaseURL?.data?.takeIf { it.contains(containing) } }

    @Test
    fun pendingWellnessNoticesAreAnsweredOneByOneAndThenTheAppGoesOn() {
        // As LoginActivity hands on the notices of the log-in answer.
        val notices = TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD).data.user!!.programNotifications!!
            .map { GenericNotification(it.programNotificationId, it.content, !it.canProceedWithoutAccept) }
        val screen = start(notices)

        screen.page("Wellness Program Notice")
        assertEquals(View.GONE, screen.btnDecline.visibility)  // it must be accepted
        screen.btnNext.performClick()
        screen.page("Coaching Calls")
        assertEquals(View.VISIBLE, screen.btnDecline.visibility)
        screen.btnDecline.performClick()

        // Declining the last notice moves on to BottomNavActivity and finishes this screen.
        assertEquals(BottomNavActivity::class.java.name, idleUntil { shadowOf(screen).nextStartedActivity }.component!!.className)
        assertTrue(screen.isFinishing)
        // A second login returns an empty notice list, which shows both the accepted and the
        // declined notice were recorded on the server.
        assertEquals(emptyList<Any>(), TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD).data.user!!.programNotifications)
    }

    @Test
    fun eulaAndPrivacyPolicyShowInTheLanguageAsked() {
        // es-419 is the language tag for Latin American Spanish; the EULA page then carries its
        // Spanish title.
        val eula = start(listOf(GenericNotification(NotificationType.Eula, "ent-1")), "es-419")
        eula.page("Términos de uso")
        assertEquals(View.GONE, eula.btnDecline.visibility)
        eula.btnNext.performClick()
        assertTrue(eula.isFinishing)

        start(listOf(GenericNotification(NotificationType.Privacy, "ent-1"))).page("<h1>Privacy Policy</h1>")
    }
}
