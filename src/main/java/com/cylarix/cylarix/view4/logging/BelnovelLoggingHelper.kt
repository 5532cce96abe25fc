/*
 * Sends what the SDK reports through its session listener, its aggregator listener and its global
 * logger to LoggingHelper, so that SDK activity ends up in the app's event log under a category
 * for each source. initializeBelnovelLogging builds each callback, keeps it in a field of this
 * singleton and registers it with the SDK. Each callback turns what it receives into Event entries
 * stamped with LocalDateTime.now(). Caught exceptions and aggregator errors are logged twice:
 * under their own category and under Error.
 */
package com.cylarix.cylarix.view4.logging

import com.belnovel.common.BelnovelLog
import com.belnovel.mobile.Session
import com.belnovel.mobile.SessionListener
import com.belnovel.mobile.aggregator.AggregatorException
import com.belnovel.mobile.aggregator.AggregatorManager
import com.belnovel.mobile.aggregator.fit.BelnovelFitManager
import com.belnovel.mobile.record.Record
import java.time.LocalDateTime
import timber.log.Timber

/**
 * Holds the session listener, aggregator listener and logger that this object builds and registers
 * with the Belnovel SDK, and sends what they report to LoggingHelper.
 */
object BelnovelLoggingHelper {

    /**
     * Public, unlike the other two fields, so code outside this object can read the registered
     * session listener. It stays null until initialization reaches the session step.
     */
    var belnovelSessionListener: SessionListener? = null
    /**
     * Holds the same listener instance that is handed to BelnovelFitManager.setListener below.
     */
    private var belnovelAggregatorListener : AggregatorManager.AggregatorListener? = null
    private var belnovelLogger : BelnovelLog.Logger? = null

    /**
     * Runs in order: session listener, aggregator listener, then logger. An exception stops the
     * later steps. For example, a failure in the session step leaves no aggregator listener or
     * logger set up. The error is logged under both Belnovel_Helper and Error and is not rethrown.
     */
    fun initializeBelnovelLogging() {
        try {
            initializeBelnovelSessionListener()
            initializeBelnovelAggregatorListener()
            initializeBelnovelLogger()
        } catch (e: Exception) {
            Timber.d("Error setting up Belnovel Logging")
            LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelLoggingHelper.initializeBelnovelLogging error", e.localizedMessage))
            LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelLoggingHelper.initializeBelnovelLogging error", e.localizedMessage))
        }
    }

    private fun initializeBelnovelAggregatorListener() {
        // The entry is added before the listener is built, so the log shows that this step started
        // even if building or registering the listener throws into the outer catch.
        LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_AggregatorListener, LocalDateTime.now(), "BelnovelLoggingHelper.initializeBelnovelAggregatorListener", ""))
        belnovelAggregatorListener = object: AggregatorManager.AggregatorListener {
            override fun onRecords(summary: MutableMap<Record.RecordType, Int>) {
                try {
                    // summary.size counts map entries, one per record type, not records. For
                    // example, a map with two types holding 12 and 3 logs "Found 2 records" and
                    // then two Key/Value lines.
                    LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_AggregatorListener, LocalDateTime.now(), "BelnovelLoggingHelper.belnovelAggregatorListener.onRecords(): Found ${summary.size} records", ""))
                    for (entry in summary.entries) {
                        val key = entry.key
                        val value = entry.value
                        LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_AggregatorListener, LocalDateTime.now(), "BelnovelLoggingHelper.belnovelAggregatorListener.onRecords(): Key = ${key.typeName}, Value = ${value}", ""))
                    }
                } catch (e : Exception) {
                    LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_AggregatorListener, LocalDateTime.now(), "BelnovelLoggingHelper.belnovelAggregatorListener.onRecords() error", e.localizedMessage))
                    LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelLoggingHelper.belnovelAggregatorListener.onRecords() error", e.localizedMessage))
                }
            }

            override fun onException(exception: AggregatorException) {
                LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_AggregatorListener, LocalDateTime.now(), "BelnovelLoggingHelper.initializeBelnovelAggregatorListener error", exception.localizedMessage))
                LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelLoggingHelper.initializeBelnovelAggregatorListener error", exception.localizedMessage))
                if (exception.hasResolution) {
                }
            }

        }
        BelnovelFitManager.setListener(belnovelAggregatorListener)
    }

    private fun initializeBelnovelLogger() {
        LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Logger, LocalDateTime.now(), "BelnovelLoggingHelper.initializeBelnovelLogger", ""))
        // The label lets the early return leave only this lambda, so matching messages are dropped
        // before they reach LoggingHelper.
        belnovelLogger = BelnovelLog.Logger label@{ level, tag, message ->
            if (message.contains("Filtered record with zero steps")) {
                return@label
            }
            // The combined level, tag and message appear in the event text and are also passed as
            // the final argument.
            LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Logger, LocalDateTime.now(), "BelnovelLoggingHelper.belnovelLogger.log(): $level - $tag : $message", "$level - $tag : $message"))
        }

        //Set Enabled
        BelnovelLog.globalLoggingEnabled(true)
        BelnovelLog.setLogLevel(3)
        BelnovelLog.setLogger(belnovelLogger)
    }

    private fun initializeBelnovelSessionListener() {
        LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_SessionListener, LocalDateTime.now(), "BelnovelLoggingHelper.initializeBelnovelSessionListener", ""))
        // Both callbacks log only a fixed text or the error's message. The submitted record itself
        // is never written to the log.
        belnovelSessionListener = object: SessionListener {
            override fun didSubmitRecord(record: Record) {
                LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_SessionListener, LocalDateTime.now(), "BelnovelLoggingHelper.SessionListener.didSubmitRecord(): Submitted Belnovel Entry", ""))
            }

            override fun didFailToSubmitRecord(record: Record, error: Error) {
                // The error text goes inside the message string, and only a
                // Belnovel_SessionListener entry is added, never an Error one.
                LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_SessionListener, LocalDateTime.now(), "BelnovelLoggingHelper.SessionListener.didFailToSubmitRecord(): Error with Belnovel - ${error.localizedMessage}", ""))
            }
        }
        // Registers on the shared instance returned by Session.getInstance().
        Session.getInstance().setSessionListener(belnovelSessionListener)
    }
}
