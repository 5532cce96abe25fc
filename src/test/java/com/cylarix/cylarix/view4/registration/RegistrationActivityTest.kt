/*
 * Robolectric test of registration by company code. The code dialog is shown over a bare
 * AppCompatActivity and, on Next, starts RegistrationActivity. That activity is then built from
 * the exact intent the dialog started, and its WebView must have loaded a registration URL whose
 * host begins with the typed code.
 */
package com.cylarix.cylarix.view4.registration

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegistrationActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Depth-first search that returns the first WebView in the tree, the view itself included, or
     * null when there is none.
     */
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    @Test
    fun theCompanyCodeOpensTheCompanysRegistrationPage() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        Registration1CompanyCodeDialogWeb().show(host.supportFragmentManager, "")
        compose.onNodeWithText("Company code").performTextInput("brightway")
        compose.onNodeWithText("Next").performClick()

        val page = Robolectric.buildActivity(RegistrationActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Lets pending composition and page setup settle before the WebView's last loaded URL is
        // read.
        compose.waitForIdle()
        assertEquals("https://brightway.portal.example/act/auth/registration/v2", shadowOf(page.window.decorView.webView()).lastLoadedUrl)
    }
}
