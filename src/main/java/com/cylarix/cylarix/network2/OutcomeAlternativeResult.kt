/*
 * Parses the outcome challenge's self-report question from the JSON object under "data", with the
 * options to choose from in the order they were sent.
 */
package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** An outcome challenge's question: its description (HTML) and the answers to pick from. */
data class OutcomeAlternativeResult(@SerializedName("data") val data: Data) {
    data class Data(
        @SerializedName("SelfReportDescription") val selfReportDescription: String?,
        @SerializedName("SelfReportOptions") val selfReportOptions: ArrayList<SelfReportOption>
    )
}
