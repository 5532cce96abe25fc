/*
 * Robolectric tests for FitAggregatorDelegate. They record step data through FitnessService and
 * inspect what the delegate submits to the Session. Each test grants data access through
 * FitTestSupport, calls the delegate before and after a user session starts, and checks that
 * nothing is read, submitted or subscribed without a session. Reads and subscriptions finish off
 * the calling thread, so assertions on submitted records or subscriptions first poll with
 * waitUntil.
 */
package com.belnovel.mobile.aggregator.fit

import com.belnovel.mobile.Session
import com.belnovel.mobile.User
import com.belnovel.mobile.aggregator.AggregatorException
import com.belnovel.mobile.record.Routine
import com.cylarix.cylarix.testsupport.FitTestSupport
import com.cylarix.cylarix.testsupport.FitTestSupport.context
import com.cylarix.cylarix.testsupport.FitTestSupport.waitUntil
import com.google.android.gms.fitness.FitnessService
import com.google.android.gms.fitness.data.DataType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneId

/** The rules of the Fit delegate that linking and the session rest on. */
@RunWith(RobolectricTestRunner::class)
class FitAggregatorDelegateTest {
    private val today = LocalDate.now()
    /**
     * Both properties use get(), so each access calls FitnessService.of and Session.getInstance
     * again instead of keeping an instance captured when the test object was built, before setUp
     * ran.
     */
    private val fit get() = FitnessService.of(context)
    private val session get() = Session.getInstance()
    private lateinit var delegate: FitAggregatorDelegate

    @Before
    fun setUp() {
        FitTestSupport.setUp()
        delegate = FitAggregatorDelegate(context)
    }

    private fun steps(day: LocalDate, count: Int) {
        // Records one step delta of count steps starting at 09:00 in the system zone on the given
        // day; 600_000 ms makes the interval ten minutes long.
        val start = day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        fit.record(DataType.TYPE_STEP_COUNT_DELTA, start, start + 600_000, count)
    }

    @Test
    fun readBucketChecksItsRangeAndTypesAndSubmitsDaysWithStepsNewestFirst() {
        steps(today.minusDays(2), 500)
        steps(today, 1200)
        FitTestSupport.allowFitAccess(aggregateDataTypes)
        // Nobody signed in to the SDK: nothing is read.
        assertEquals(emptyList<Routine>(), delegate.readBucket(aggregateDataTypes, today, today).result)

        // A user is signed in from here on, so the range check, the type check and the actual read
        // all run.
        session.startSessionWithUser(User("org-1", "bn-1", "tok-1"))
        // The end date comes before the start date. The failure comes back in the result's
        // exception rather than being thrown from the call.
        val backwards = delegate.readBucket(aggregateDataTypes, today, today.minusDays(1))
        assertTrue(backwards.exception is AggregatorException)
        val noSteps = delegate.readBucket(setOf(DataType.TYPE_CALORIES_EXPENDED), today, today)
        // Without TYPE_STEP_COUNT_DELTA in the set, the exception's cause names that type in its
        // message.
        assertTrue(noSteps.exception!!.cause!!.message!!.contains(DataType.TYPE_STEP_COUNT_DELTA.name))

        val read = delegate.readBucket(aggregateDataTypes, today.minusDays(2), today)
        // Submission runs off the calling thread. Only the two days with steps, today and two days
        // ago, are submitted; the empty day between them is not.
        waitUntil("two days submitted") { session.submittedRecords.size == 2 }
        // The result holds one routine per day of the three-day range, the empty day included,
        // while submissions run newest first: today's 1200, then the 500 from two days ago.
        assertEquals(3, read.result.size)
        assertEquals(
            listOf("routine-$today" to BigDecimal.valueOf(1200), "routine-${today.minusDays(2)}" to BigDecimal.valueOf(500)),
            session.submittedRecords.map { (it as Routine).activityID to it.steps }
        )
    }

    @Test
    fun subscribeKeepsOnlyTheTypesFitAcceptedAndPermissionsAreCheckedPerType() {
        val types = aggregateDataTypes + DataType.TYPE_WEIGHT
        // Before a session, every requested type, weight included, reports false, and subscribe
        // yields an empty result.
        assertTrue(delegate.hasPermissions(types).values.none { it })
        assertEquals(emptyList<Any>(), delegate.subscribe(types).result)

        session.startSessionWithUser(User("org-1", "bn-1", "tok-1"))
        FitTestSupport.allowFitAccess(aggregateDataTypes) // weight not allowed
        // Permissions are reported per type, so one denied type does not turn the granted ones
        // false.
        assertEquals(aggregateDataTypes.associateWith { true } + (DataType.TYPE_WEIGHT to false), delegate.hasPermissions(types))

        val done = delegate.subscribe(types)
        // Subscribing completes asynchronously. TYPE_WEIGHT, which was not granted, is dropped,
        // leaving exactly aggregateDataTypes.
        waitUntil("subscribed") { done.isComplete && delegate.currentSubscriptions().toSet() == aggregateDataTypes }
        // Subscribing registers no listeners on the service.
        assertTrue(fit.listenedTypes().isEmpty())

        // commit writes synchronously, so the next line already sees this entry. An unknown type
        // name stored under "instant" in fit.prefs leaves currentSubscriptions unchanged.
        context.getSharedPreferences("fit.prefs", 0).edit().putStringSet("instant", setOf("com.example.unknown")).commit()
        assertEquals(aggregateDataTypes, delegate.currentSubscriptions().toSet())
    }
}
