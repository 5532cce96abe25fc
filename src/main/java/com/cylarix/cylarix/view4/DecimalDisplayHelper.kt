package com.cylarix.cylarix.view4

import timber.log.Timber

object DecimalDisplayHelper {

    /**
     * If the value has more than 3 digits after the decimal point, format the value to round to 2 dp.
     */
    fun roundValueToTwoDecimals(value: String?): String {
        return try {
            // This applies only with exactly one dot: "1.23456" becomes "1.23", while "1.234" is
            // returned unchanged. Formatting uses the default locale, so the separator may be a
            // comma.
            if (value?.split(".")?.let {
                    it.isNotEmpty() && it.size == 2 && it[1].length > 3
                } == true) {
                String.format("%.2f", value.toDouble())
            } else value ?: ""
        } catch (e: Exception) {
            Timber.d("Failed to to round value to 2 decimal places: ${e.message}")
            value ?: ""
        }
    }
}
