/*
 * Stand-in for the Belnovel SDK's Google Fit workers (the vendor SDK is not available), scheduled or
 * cancelled by FitAggregatorDelegate:
 * SummaryWorker - day summaries from "fromDate" to "toDate" (ISO dates; both today when absent);
 * FitReconcileWorker - yesterday's and today's summaries again, for data that synced late;
 * FitReadWorker - today's readings of the subscribed instant types;
 * HistoryWorker - the subscribed instant types' readings from "fromDate" to "toDate".
 */
package com.belnovel.mobile.aggregator.fit

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.time.LocalDate

private fun Worker.date(key: String): LocalDate = inputData.getString(key)?.let(LocalDate::parse) ?: LocalDate.now()

private fun result(ok: Boolean) = if (ok) androidx.work.ListenableWorker.Result.success() else androidx.work.ListenableWorker.Result.failure()

class SummaryWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork() = result(BelnovelFitManager.readSummaries(date("fromDate"), date("toDate")))
}

class FitReconcileWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork() = result(BelnovelFitManager.readSummaries(LocalDate.now().minusDays(1), LocalDate.now()))
}

class FitReadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork() = result(
        BelnovelFitManager.readInstant(BelnovelFitManager.instantSubscriptions(), LocalDate.now(), LocalDate.now())
    )
}

class HistoryWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork() = result(
        BelnovelFitManager.readInstant(BelnovelFitManager.instantSubscriptions(), date("fromDate"), date("toDate"))
    )
}
