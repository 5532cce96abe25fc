/*
 * Stand-in for the Belnovel SDK's Google Fit update receiver (the vendor SDK is not available): Fit
 * sends the PendingIntent that FitAggregatorDelegate registered, with the data type's name as the
 * action, when new readings of that type arrive; today's readings are then read and submitted.
 */
package com.belnovel.mobile.aggregator.fit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.time.LocalDate
import java.util.concurrent.Executors

class GoogleFitReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val dataType = intent.action?.let(dataTypeLookup::get) ?: return
        val pending = goAsync()
        executor.execute {
            try {
                BelnovelFitManager.readInstant(setOf(dataType), LocalDate.now(), LocalDate.now())
            } finally {
                pending.finish()
            }
        }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}
