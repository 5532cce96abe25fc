/*
 * Checks that the aggregator Session follows whoever logs in and that history is fetched only from
 * the requested start date. The other test user's login sets the session's user. Two step samples
 * are then recorded through FitnessService, 5 and 9 days ago, and a fetch starting 6 days ago is
 * followed by running the delayed SummaryWorker. Only the day-5 routine is submitted. A later
 * login by a user without the aggregator resets the session to the default user and signs out of
 * Google.
 */
package com.cylarix.cylarix.isolation.belnovel

import com.belnovel.mobile.Session
import com.belnovel.mobile.User
import com.belnovel.mobile.aggregator.fit.SummaryWorker
import com.belnovel.mobile.record.Routine
import com.cylarix.cylarix.testsupport.FitTestSupport
import com.cylarix.cylarix.testsupport.FitTestSupport.context
import com.cylarix.cylarix.testsupport.FitTestSupport.waitUntil
import com.cylarix.cylarix.testsupport.TestBackend
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.FitnessService
import com.google.android.gms.fitness.data.DataType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class BelnovelSessionTest {

    @Test
    fun theSessionFollowsTheLoggedInUserAndHistoryIsFetchedFromTheStartDate() {
        FitTestSupport.setUp()
        val session = Session.getInstance()
        BelnovelHelper.handleLogin(TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD))
        assertEquals("bn-sam-rivera", session.user.belnovelUserID)

        // Access is granted for exactly the data types BelnovelHelper asks for, so the recorded
        // steps can be read back.
        FitTestSupport.allowFitAccess(BelnovelHelper.getDataTypes())
        for ((daysAgo, count) in listOf(5L to 3000, 9L to 8000)) {
            // Each sample starts at 10:00 local time on its day and lasts one minute (60,000 ms).
            val start = LocalDate.now().minusDays(daysAgo).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            FitnessService.of(context).record(DataType.TYPE_STEP_COUNT_DELTA, start, start + 60_000, count)
        }
        // The window starts six days ago, so the 5-day-old sample falls inside it and the
        // 9-day-old one outside, leaving exactly one expected routine.
        BelnovelHelper.fetchHistory(LocalDate.now().minusDays(6))
        // The fetch only schedules work; records are submitted when the delayed worker is run
        // here, which is why the next step polls.
        FitTestSupport.runDelayedWork(SummaryWorker::class.java.name)
        waitUntil("the history from the start date") { session.submittedRecords.isNotEmpty() }
        assertEquals(listOf("routine-${LocalDate.now().minusDays(5)}"), session.submittedRecords.map { (it as Routine).activityID })

        // A user without the aggregator logs in: the session ends and Google Fit is disconnected.
        BelnovelHelper.handleLogin(TestBackend.login())
        assertEquals(User.DEFAULT_USER, session.user)
        waitUntil("signed out of Google") { GoogleSignIn.getLastSignedInAccount(context) == null }
    }
}
