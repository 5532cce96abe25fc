package com.cylarix.cylarix.network2

/** The answer of the self-report details call. */
data class SelfReportDetailsResponseKotlin(val data: SelfReportDetailsResponseData)
