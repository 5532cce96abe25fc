/*
 * Stand-in for the Belnovel SDK's aggregator interface (com.belnovel.mobile.aggregator.AggregatorManager;
 * the vendor SDK is not available): what a health-data source (here Google Fit, BelnovelFitManager)
 * offers the app.
 */
package com.belnovel.mobile.aggregator

import android.app.Activity
import android.content.Intent
import com.belnovel.mobile.record.Record
import java.time.LocalDate

interface AggregatorManager<T> {

    enum class HistoryType { SUMMARY }

    /** Gets, per data type, whether access was granted. */
    interface PermissionsHandler<T> {
        fun onResults(result: Map<T, Boolean>)
    }

    /** Told how many records of each type the aggregator gathered, and of its errors. */
    interface AggregatorListener {
        fun onRecords(summary: MutableMap<Record.RecordType, Int>)
        fun onException(exception: AggregatorException)
    }

    fun setListener(listener: AggregatorListener?)
    fun requestPermissions(activity: Activity, dataTypes: Set<T>, handler: PermissionsHandler<T>)
    fun handlePermissionResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    fun hasDataAccess(dataTypes: Set<T>): Map<T, Boolean>
    fun subscribe(dataTypes: Set<T>)
    fun unsubscribe(dataType: T)
    fun disconnect()
    fun fetchHistory(type: HistoryType)
    fun fetchHistory(type: HistoryType, from: LocalDate, to: LocalDate)
}
