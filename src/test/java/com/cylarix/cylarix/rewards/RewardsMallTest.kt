/*
 * Tests ordering from the rewards mall against TestBackend's balances across two activities.
 * RewardsMallActivity lists the entries, and tapping one starts PlaceOrderActivity. Robolectric
 * does not launch it, so the test captures the intent and builds the activity itself. openOrder
 * handles the mall half and stops the mall, so a test can restart it later and check the refreshed
 * balance. Results are read from the screen and from the order list and refusal count that
 * RewardsMallRoutes keeps in TestBackend.state.
 */
package com.cylarix.cylarix.rewards

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import com.cylarix.backend.BackendState
import com.cylarix.backend.RewardsMallRoutes
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view3.redeemRewards.PlaceOrderActivity
import com.cylarix.cylarix.view3.redeemRewards.RewardsMallActivity
import com.cylarix.cylarix.view4.rewards.RewardsRefreshHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The rewards mall and placing orders against the stand-in's balances (seed: backend/rewards.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RewardsMallTest : ComposeScreenTest() {
    /**
     * Looked up on each call, so it shows the backend's latest pointsSpent.
     */
    private fun user() = TestBackend.state.userById(TestBackend.USER_ID)

    private fun orders() = RewardsMallRoutes.orders(TestBackend.state).list

    /** Opens the mall, taps entry and returns the order screen it starts (the mall stopped behind it). */
    private fun openOrder(entry: String): Pair<ActivityController<RewardsMallActivity>, Intent> {
        val mall = Robolectric.buildActivity(RewardsMallActivity::class.java).setup()
        waitFor(entry)
        click(entry)
        // The tap starts the activity after later frames, so frames are stepped until an intent is
        // queued. Peeking leaves the intent for the next line to take.
        compose.waitUntil(10_000) { step(); shadowOf(mall.get()).peekNextStartedActivity() != null }
        val intent = shadowOf(mall.get()).nextStartedActivity
        assertEquals(PlaceOrderActivity::class.java.name, intent.component!!.className)
        // The mall is paused and stopped, as if the order screen covered it, but not destroyed, so
        // it can be restarted.
        mall.pause().stop()
        return mall to intent
    }

    @Test
    fun anOrderSpendsPointsAndOnePastTheBalanceIsRefused() {
        TestBackend.login()
        val (mall, intent) = openOrder("Bean Street Coffee")
        val order = Robolectric.buildActivity(PlaceOrderActivity::class.java, intent).setup()
        waitFor("200 Points available")

        // 250 points is above the 200 available. The order still reaches the backend and is
        // refused there, which raises the refused count.
        click("$25 (250 Points)")
        click("Place order")
        // Waits on the backend's refusal counter, since a refusal shows no success text to wait
        // for.
        compose.waitUntil(10_000) { step(); RewardsMallRoutes.orders(TestBackend.state).refused == 1 }
        assertFalse(shown("Your order is placed."))
        // The 100-point order fits: 200 minus 100 leaves the 100 shown next.
        click("$10 (100 Points)")
        click("Place order")
        waitFor("Your order is placed.")
        waitFor("100 Points available")
        assertEquals(listOf("Bean Street Coffee $10"), orders().map { it.description })
        assertEquals(100, user().pointsSpent)
        // A placed order marks rewards as needing a refresh.
        assertTrue(RewardsRefreshHelper.isRefreshNeeded)

        order.pause().stop().destroy()
        // Restarting the stopped mall shows the new balance. 100 points appear as $10.00, the same
        // ten points per dollar as the order buttons.
        mall.restart().resume()
        waitFor("100 Points available ($10.00)")
        // The limit text shows $190 left: the $200 maximum spend less the $10 just ordered.
        compose.onNodeWithText("You can spend $190 more this plan year.").assertExists()
    }

    @Test
    fun anEntitysOwnRewardCostsItsExactPrice() {
        TestBackend.login()
        // This entity reward is priced exactly: $12.50 is 125 points, with no rounding to a card
        // amount.
        val (_, intent) = openOrder("Brightway Gym Towel")
        Robolectric.buildActivity(PlaceOrderActivity::class.java, intent).setup()
        waitFor("$12.50 (125 Points)")
        click("$12.50 (125 Points)")
        click("Place order")
        // 200 minus 125 leaves 75.
        waitFor("75 Points available")
        assertEquals(125, user().pointsSpent)
    }

    @Test
    fun achieversNeedAnAccountAndCanTakeAllPoints() {
        TestBackend.login()
        val mall = Robolectric.buildActivity(RewardsMallActivity::class.java).setup()
        waitFor("Achievers")
        click("Achievers")
        waitFor("You need an Achievers account to move your points there.")
        // Without an account, a message appears and no order screen is started.
        assertEquals(null, shadowOf(mall.get()).nextStartedActivity)
        click("OK")
        mall.pause().stop().destroy()

        // Sam has an account; 34 more glasses complete Water Wise (50 points).
        TestBackend.state.entries.add(BackendState.TrackerEntry().apply {
            // The entry belongs to u-2, the user logged in below, and is dated today, so it counts
            // in the current plan year.
            id = "x-1"; userId = "u-2"; trackerId = "tr-water"; entryDate = LocalDate.now().toString(); values = mapOf("Glasses" to "34")
        })
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val (_, intent) = openOrder("Achievers")
        Robolectric.buildActivity(PlaceOrderActivity::class.java, intent).setup()
        waitFor("All my Points (50)")
        click("All my Points (50)")
        click("Place order")
        waitFor("0 Points available")
        // All 50 points become one order of 500 cents, again ten points per dollar.
        assertEquals("Achievers" to 500, orders().single().let { it.type to it.cents })
    }

    @Test
    fun anUnfinishedMallLockingCompletionLevelLocksTheMall() {
        // Set before login so the first load already applies the locking level.
        TestBackend.state.entities[0].isProgramCompletionEnabled = true
        TestBackend.login()
        val mall = Robolectric.buildActivity(RewardsMallActivity::class.java).setup()
        waitFor("Complete the required activities to unlock the Rewards Mall.")
        click("Bean Street Coffee")
        // The locked mall ignores the tap and starts no activity.
        assertEquals(null, shadowOf(mall.get()).nextStartedActivity)

        // Five a Day done: Tier 1, the only locking level, is complete.
        val fruit = TestBackend.state.program("p-fruit")
        // Twenty entries of 1 each, all dated on the program's start date so each falls inside the
        // program.
        repeat(20) { i -> TestBackend.state.entries.add(BackendState.TrackerEntry().apply {
            id = "x-$i"; userId = TestBackend.USER_ID; trackerId = "tr-fruit"; entryDate = fruit.startDate; values = mapOf("Value" to "1")
        }) }
        // The mall is destroyed and a new one built so the lock state is loaded again.
        mall.pause().stop().destroy()
        Robolectric.buildActivity(RewardsMallActivity::class.java).setup()
        waitFor("Bean Street Coffee")
        assertFalse(shown("Complete the required activities to unlock the Rewards Mall."))
    }
}
