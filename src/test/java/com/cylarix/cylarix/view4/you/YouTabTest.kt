/*
 * Hosts YouScreen, the developer TestScreen and QuickLinksActivity in Robolectric activities after
 * TestBackend.login, and drives Compose through the compose rule that ComposeScreenTest provides.
 * The two callbacks YouScreen takes are recorded: back presses it hands on are counted in backs,
 * and each bottom-bar visibility change is appended to bottomNavShown. Navigation is checked by
 * popping the shadow's queue of started activities, and saved edits by reading the profile in
 * TestBackend's state.
 */
package com.cylarix.cylarix.view4.you

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.performTextInput
import com.cylarix.cylarix.view4.test.TestScreen
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.performTextReplacement
import com.cylarix.backend.YouRoutes
import com.cylarix.cylarix.rewards.ComposeScreenTest
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.view1.hraV3.results.HraResultActivityV3
import com.cylarix.cylarix.view3.account.AccountActivity
import com.cylarix.cylarix.view3.account.AccountCommunicationsActivity
import com.cylarix.cylarix.view3.account.AccountProfileActivity
import com.cylarix.cylarix.view3.calendar.CalendarActivity
import com.cylarix.cylarix.view3.devices.DevicesRegisterActivity
import com.cylarix.cylarix.view3.quickLinks.QuickLinksActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.compose.koinViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadow.api.Shadow
import android.hardware.biometrics.BiometricManager

/** The You tab in a test host (as the main screen will hold it). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class YouTabTest : ComposeScreenTest() {
    /**
     * Stays 0 while an open sheet takes the back press; only a back with nothing open reaches it.
     */
    private var backs = 0
    /**
     * Holds every value YouScreen reports, in order: false when the mission sheet opens, true when
     * it closes after an update.
     */
    private val bottomNavShown = mutableListOf<Boolean>()

    private fun hostTab(): AppCompatActivity {
        TestBackend.login()
        // Stores the md5 of the password, as a real log-in leaves it.
        SecurePreferencesKotlin.setPasswordHash(SecurePreferencesKotlin.md5(TestBackend.USER_PASSWORD))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContent {
            // koinViewModel resolves the screen's view model from Koin.
            YouScreen(viewModel = koinViewModel(), triggerBottomNavVisibility = { bottomNavShown += it }, onHardwareBackClick = { backs++ })
        }
        return activity
    }

    /**
     * Pops one started intent, or null when nothing was started, so each click is checked right
     * after it.
     */
    private fun opened(activity: AppCompatActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun theTabShowsTheUserAndOpensItsScreensAndTheUserEditsTheMissionStatement() {
        val activity = hostTab()
        waitFor("Walk to work three days a week.")
        // From here the compose clock advances by itself, so animations and delays finish without
        // manual steps.
        compose.mainClock.autoAdvance = true
        compose.onNodeWithText("Alex").assertExists()
        compose.onNodeWithText("Moving goods and people forward, safely.").assertExists()
        click("Connect a Device")
        assertEquals(DevicesRegisterActivity::class.java.name, opened(activity))
        click("Calendar")
        assertEquals(CalendarActivity::class.java.name, opened(activity))
        click("Resources")
        assertEquals(QuickLinksActivity::class.java.name, opened(activity))
        click("Profile Information")
        assertEquals(AccountProfileActivity::class.java.name, opened(activity))
        click("Communication Preferences")
        assertEquals(AccountCommunicationsActivity::class.java.name, opened(activity))
        compose.onNodeWithContentDescription("Settings Icon").performClick()
        assertEquals(AccountActivity::class.java.name, opened(activity))

        compose.onNodeWithContentDescription("Edit Personal Mission Icon", useUnmergedTree = true).performClick()
        // Opening the sheet hides the bottom bar; so far that is the only value reported.
        compose.waitUntil(10_000) { bottomNavShown == listOf(false) }
        // A drag that leaves the sheet open: back then closes the sheet, not the screen.
        compose.onNodeWithText("Update").performTouchInput { swipeDown(startY = top, endY = top + 20f, durationMillis = 1000) }
        // A 20-pixel drag is too short to close the sheet.
        compose.onNodeWithText("Update").assertIsDisplayed()
        activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText("Update").assertIsNotDisplayed()
        // The back press closed the sheet and never reached onHardwareBackClick.
        assertEquals(0, backs)
        compose.onNodeWithContentDescription("Edit Personal Mission Icon", useUnmergedTree = true).performClick()
        // The list already holds earlier values, so only the last one is checked.
        compose.waitUntil(10_000) { bottomNavShown.last() == false }
        compose.onNode(hasSetTextAction()).performTextReplacement("Cycle to work on Fridays.")
        compose.onNodeWithText("Update").performClick()
        // Polls until the server's profile holds the new mission.
        compose.waitUntil(10_000) { YouRoutes.profile(TestBackend.state, TestBackend.USER_ID).personalMission == "Cycle to work on Fridays." }
        compose.onNode(hasText("My Mission") and hasText("Cycle to work on Fridays.")).assertExists()
        // Closing the sheet after the update shows the bottom bar again.
        assertEquals(true, bottomNavShown.last())

        activity.onBackPressedDispatcher.onBackPressed()
        // With the sheet closed, back goes to onHardwareBackClick.
        assertEquals(1, backs)
    }

    @Test
    fun theHealthAssessmentOpensAfterTheBiometricCheck() {
        // Biometrics are turned on for this user before the screen composes.
        SecurePreferencesKotlin.setBiometricsEnabled(TestBackend.USER_ID, true)
        val activity = hostTab()
        // The shadow makes BiometricManager report that authentication is possible, so a prompt is
        // shown.
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        waitFor("My Health Check")
        click("My Health Check")
        // Nothing opens until the prompt succeeds.
        assertNull(opened(activity))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        step()
        assertEquals(HraResultActivityV3::class.java.name, opened(activity))
    }

    @Test
    fun theResourcesScreenListsTheCompanysLinksAndOpensOne() {
        TestBackend.login()
        val activity = Robolectric.buildActivity(QuickLinksActivity::class.java).setup().get()
        waitFor("Employee Assistance Program")
        click("Benefits Portal")
        val browse = shadowOf(activity).nextStartedActivity
        // A link opens as an ACTION_VIEW intent whose data is the link's URL.
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://benefits.example/brightway", browse.dataString)
    }

    @Test
    fun theDeveloperTestScreenSuggestsMatchingCitiesFromThreeLetters() {
        TestBackend.login()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContent { TestScreen(viewModel = koinViewModel()) }
        compose.mainClock.autoAdvance = true
        // Two letters give no suggestions.
        compose.onNode(hasSetTextAction()).performTextInput("mu")
        compose.onNodeWithText("Mumbai").assertDoesNotExist()
        compose.onNode(hasSetTextAction()).performTextInput("m")
        // A third letter brings up the matching cities.
        compose.onNodeWithText("Mumbaidigi").assertExists()
        compose.onNodeWithText("Mumbai").performClick()
        // Choosing a suggestion closes the list and puts the choice in the field.
        compose.onNodeWithText("Mumbaidigi").assertDoesNotExist()
        compose.onNode(hasSetTextAction()).assert(hasText("Mumbai"))
    }
}
