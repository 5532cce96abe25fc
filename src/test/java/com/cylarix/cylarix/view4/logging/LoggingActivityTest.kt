/*
 * Robolectric test that runs the SDK's logging from start to finish and then checks that the logs
 * screen shows the result. It prepares the test environment, turns on the SDK's logging, signs in
 * the second seeded user and grants fitness access for the SDK's data types. It then records 800
 * steps, fetches today's history and runs the delayed SummaryWorker. LoggingActivity is built only
 * after LoggingHelper's events hold both expected messages, so the screen composes over a log that
 * is already complete.
 */
package com.cylarix.cylarix.view4.logging

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.belnovel.mobile.aggregator.fit.SummaryWorker
import com.cylarix.cylarix.isolation.belnovel.BelnovelHelper
import com.cylarix.cylarix.testsupport.FitTestSupport
import com.cylarix.cylarix.testsupport.FitTestSupport.context
import com.cylarix.cylarix.testsupport.FitTestSupport.waitUntil
import com.cylarix.cylarix.testsupport.TestBackend
import com.google.android.gms.fitness.FitnessService
import com.google.android.gms.fitness.data.DataType
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class LoggingActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theLogsScreenShowsWhatTheSdkLogged() {
        FitTestSupport.setUp()
        LoggingHelper.clear()
        BelnovelLoggingHelper.initializeBelnovelLogging() // what initBelnovel does in god mode
        BelnovelHelper.handleLogin(TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD))
        FitTestSupport.allowFitAccess(BelnovelHelper.getDataTypes())
        val now = System.currentTimeMillis()
        // The sample runs from two minutes ago to one minute ago. It is wholly in the past, so the
        // history fetched for today's date covers it.
        FitnessService.of(context).record(DataType.TYPE_STEP_COUNT_DELTA, now - 120_000, now - 60_000, 800)

        BelnovelHelper.fetchHistory(LocalDate.now())
        FitTestSupport.runDelayedWork(SummaryWorker::class.java.name)
        waitUntil("the SDK's reports") {
            LoggingHelper.getEvents().map { it.message }.let { m ->
                m.any { "didSubmitRecord" in it } && m.any { "Key = routine, Value = 1" in it }
            }
        }
        Robolectric.buildActivity(LoggingActivity::class.java).setup()

        // The wait looks for didSubmitRecord in the raw messages, while this checks the screen for
        // different wording, so it tests how the screen presents that event.
        compose.onNodeWithText("Submitted Belnovel Entry", substring = true).assertExists()
        compose.onNodeWithText("Key = routine, Value = 1", substring = true).assertExists()
    }
}
