/*
 * Tests the Rewards tab composable hosted in a plain AppCompatActivity, along with the
 * balance-history screen and the level dialog it opens. The tab gets its view model from Koin and
 * a back handler that counts presses in backs. hostTab logs in before building the activity, so a
 * test that changes TestBackend.state must do it before calling hostTab. Results are read from
 * Compose text, from started intents, and, for the dialog, from its ordinary views.
 */
package com.cylarix.cylarix.rewards

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.onNodeWithText
import com.cylarix.backend.RewardsMallRoutes
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view3.home.helper.RewardLevelDialog
import com.cylarix.cylarix.view3.redeemRewards.RewardsMallActivity
import com.cylarix.cylarix.view4.rewards.BalanceHistoryActivity
import com.cylarix.cylarix.view4.rewards.RewardsRefreshHelper
import com.cylarix.cylarix.view4.rewards.RewardsScreen
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.compose.koinViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The Rewards/Summary tab in a test host (as the main screen will hold it), balance history and the level popup. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RewardsTabTest : ComposeScreenTest() {
    /**
     * JUnit makes a new instance for each test, so this count starts at zero every time.
     */
    private var backs = 0

    private fun hostTab(): ActivityController<AppCompatActivity> {
        TestBackend.login()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // setContent makes the Compose tree the activity's whole content, so the tab fills the
        // screen.
        controller.get().setContent { RewardsScreen(rewardsViewModel = koinViewModel(), onHardwareBackClick = { backs++ }) }
        return controller
    }

    @Test
    fun seededUserSeesPointsAndLevelsAndTheMallButtonOpensTheMall() {
        val activity = hostTab().get()
        waitFor("200 Points available")
        compose.onNodeWithText("200 Points earned this plan year").assertExists()
        compose.onNodeWithText("Silver: 250 Points").assertExists()
        // Loading the tab alone does not set the refresh flag.
        assertFalse(RewardsRefreshHelper.isRefreshNeeded)

        click("Rewards Mall")
        // Only the started intent is checked; the mall itself is not launched.
        assertEquals(RewardsMallActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The system back press reaches onHardwareBackClick exactly once.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, backs)
    }

    @Test
    fun withoutRewardsTheTabIsASummaryOfCompletedActivities() {
        // Must be set before hostTab loads. With currencyUsage "None", the tab shows a summary of
        // completed activities instead of rewards.
        TestBackend.state.rewardSystems[0].currencyUsage = "None"
        hostTab()
        waitFor("Health Check")
        compose.onNodeWithText("Summary").assertExists()
        assertFalse(shown("Rewards Mall"))
    }

    @Test
    fun balanceHistoryListsWhatWasEarnedAndSpentAndResendsAGiftCard() {
        val user = TestBackend.state.userById(TestBackend.USER_ID)
        // Seeds one earlier order of 100 points and sets pointsSpent to match, so the balance is
        // 200 - 100 = 100.
        RewardsMallRoutes.orders(TestBackend.state).list.add(RewardsMallRoutes.Order().apply {
            id = "o-1"; userId = user.id; date = "2000-01-01"; type = "Tango"; description = "Bean Street Coffee $10"; points = 100; cents = 1000
        })
        user.pointsSpent = 100
        val tab = hostTab()
        waitFor("100 Points available")
        click("Balance History")
        // The history screen is built from the captured intent after the tab is destroyed.
        val intent = shadowOf(tab.get()).nextStartedActivity
        tab.pause().stop().destroy()

        Robolectric.buildActivity(BalanceHistoryActivity::class.java, intent).setup()
        waitFor("Available balance: 100")
        compose.onNodeWithText("Health Check").assertExists()
        // +200 is the Health Check earning and -100 is the seeded order.
        compose.onNodeWithText("+200").assertExists()
        compose.onNodeWithText("Bean Street Coffee $10").assertExists()
        compose.onNodeWithText("-100").assertExists()
        click("Resend gift card")
        // The resend goes to the backend, so the test waits on that order's resendCount.
        compose.waitUntil(10_000) { step(); RewardsMallRoutes.orders(TestBackend.state).list[0].resendCount == 1 }
    }

    @Test
    fun aLevelTapShowsItsNamePointsAndDescriptionAndHidesAnEmptyDescription() {
        // Empties the first level's description before loading; the Bronze check below expects
        // that level to be the emptied one.
        TestBackend.state.rewardSystems[0].rewardLevels[0].description = ""
        val activity = hostTab().get()
        waitFor("Silver: 250 Points")

        click("Silver: 250 Points")
        // The dialog is a fragment added by a transaction, so the looper is idled before looking
        // it up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        var dialog = (activity.supportFragmentManager.findFragmentByTag("RewardLevelDialog") as RewardLevelDialog).dialog!!
        assertEquals("Silver", dialog.findViewById<TextView>(R.id.txtLevelName)!!.text.toString())
        assertEquals("250 Points", dialog.findViewById<TextView>(R.id.txtPoints)!!.text.toString())
        // The description is HTML loaded into a WebView; Robolectric's shadow keeps the last
        // loaded data for inspection.
        val html = shadowOf(dialog.findViewById<WebView>(R.id.htmlRewardLevelDescription)!!).lastLoadDataWithBaseURL.data
        assertTrue(html, "A \$25 gift card" in html)
        // Dismissing and idling removes this fragment, so the next lookup by tag finds the new
        // dialog.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        click("Bronze: 100 Points")
        shadowOf(Looper.getMainLooper()).idle()
        dialog = (activity.supportFragmentManager.findFragmentByTag("RewardLevelDialog") as RewardLevelDialog).dialog!!
        assertEquals("Bronze", dialog.findViewById<TextView>(R.id.txtLevelName)!!.text.toString())
        // An empty description hides the whole description layout.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.layoutDescription)!!.visibility)
    }
}
