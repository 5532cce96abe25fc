/*
 * Stand-in for the Belnovel SDK's Google Fit aggregator (com.belnovel.mobile.aggregator.fit.BelnovelFitManager;
 * the vendor SDK is not available): the app's entry to the given FitAggregatorDelegate, which it
 * creates for the current Session on BelnovelMobile.initialize. What the aggregator gathers (or
 * fails to) is reported to the AggregatorListener.
 */
package com.belnovel.mobile.aggregator.fit

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.belnovel.common.BelnovelLog
import com.belnovel.mobile.aggregator.AggregatorException
import com.belnovel.mobile.aggregator.AggregatorManager
import com.belnovel.mobile.record.Record
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.TimeUnit

object BelnovelFitManager : AggregatorManager<DataType> {

    @Volatile
    private var delegate: FitAggregatorDelegate? = null

    @Volatile
    private var listener: AggregatorManager.AggregatorListener? = null

    /** Called by BelnovelMobile.initialize: a Fit aggregator for the new Session. */
    fun initialize(context: Context) {
        delegate = FitAggregatorDelegate(context)
    }

    private val fit: FitAggregatorDelegate
        get() = delegate ?: throw IllegalStateException("BelnovelMobile.getInstance().initialize(context) was not called")

    override fun setListener(listener: AggregatorManager.AggregatorListener?) {
        this.listener = listener
    }

    override fun requestPermissions(activity: Activity, dataTypes: Set<DataType>, handler: AggregatorManager.PermissionsHandler<DataType>) {
        fit.requestPermissions(activity, dataTypes) { handler.onResults(it) }
    }

    /** The result of the Google permission screen that requestPermissions opened. */
    override fun handlePermissionResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        BelnovelLog.i("Permission result $resultCode for request $requestCode")
        if (resultCode != Activity.RESULT_OK) report(AggregatorException("Google Fit access was not granted"))
    }

    override fun hasDataAccess(dataTypes: Set<DataType>): Map<DataType, Boolean> = fit.hasPermissions(dataTypes)

    override fun subscribe(dataTypes: Set<DataType>) {
        fit.subscribe(dataTypes).addOnCompleteListener(::report)
    }

    override fun unsubscribe(dataType: DataType) {
        fit.unsubscribe(dataType)
    }

    override fun disconnect() {
        fit.disconnect()
    }

    override fun fetchHistory(type: AggregatorManager.HistoryType) {
        fit.fetchHistory()
    }

    override fun fetchHistory(type: AggregatorManager.HistoryType, from: LocalDate, to: LocalDate) {
        fit.fetchHistory(from, to)
    }

    /** Reads the day summaries from..to of the aggregate types the user granted (the workers' job). */
    internal fun readSummaries(from: LocalDate, to: LocalDate): Boolean {
        val types = fit.hasPermissions(aggregateDataTypes).filterValues { it }.keys
        if (types.isEmpty()) return true
        return await(fit.readBucket(types, from, to))
    }

    /** Reads the instant types' readings from the start of from to the end of to. */
    internal fun readInstant(dataTypes: Set<DataType>, from: LocalDate, to: LocalDate): Boolean {
        val zone = ZoneId.systemDefault()
        val start = from.atStartOfDay(zone).toInstant().toEpochMilli()
        val end = to.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1
        return await(fit.read(dataTypes intersect instantDataTypes, start, end))
    }

    internal fun instantSubscriptions(): Set<DataType> = fit.currentSubscriptions().intersect(instantDataTypes)

    private fun await(task: Task<*>): Boolean = try {
        Tasks.await(task, 60, TimeUnit.SECONDS)
        report(task)
        task.isSuccessful
    } catch (e: Exception) {
        report(AggregatorException(cause = e))
        false
    }

    /** Counts the records per type in a task's (possibly nested) results and reports them and any failure. */
    private fun report(task: Task<*>) {
        val counts = mutableMapOf<Record.RecordType, Int>()
        val errors = mutableListOf<Exception>()
        fun walk(t: Task<*>) {
            if (!t.isComplete) return
            if (!t.isSuccessful) {
                t.exception?.let(errors::add)
                return
            }
            (t.result as? Collection<*>)?.forEach { item ->
                when (item) {
                    is Task<*> -> walk(item)
                    is Record -> counts.merge(item.recordType, 1, Int::plus)
                }
            }
        }
        walk(task)
        if (counts.isNotEmpty()) listener?.onRecords(counts)
        errors.forEach { report(it as? AggregatorException ?: AggregatorException(cause = it)) }
    }

    private fun report(error: AggregatorException) {
        BelnovelLog.e(error)
        listener?.onException(error)
    }
}
