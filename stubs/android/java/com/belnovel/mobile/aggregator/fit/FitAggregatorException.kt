/*
 * Stand-in for the Belnovel SDK's Google Fit error (the vendor SDK is not available): a Fit read that
 * answered with a failed Status.
 */
package com.belnovel.mobile.aggregator.fit

import com.belnovel.mobile.aggregator.AggregatorException
import com.google.android.gms.common.api.Status

class FitAggregatorException(val status: Status) :
    AggregatorException(status.statusMessage ?: "Google Fit status ${status.statusCode}") {

    override val hasResolution: Boolean
        get() = status.hasResolution()
}
