/*
 * Stand-in for the Belnovel SDK's aggregator error (com.belnovel.mobile.aggregator.AggregatorException;
 * the vendor SDK is not available). hasResolution tells whether the user can fix it (e.g. by
 * granting access again).
 */
package com.belnovel.mobile.aggregator

open class AggregatorException(message: String? = null, cause: Throwable? = null) :
    Exception(message ?: cause?.message, cause) {

    open val hasResolution: Boolean
        get() = false
}
