package com.cylarix.cylarix.network2

/** The answer to a self-report challenge's details request. */
data class SelfReportDetailsResponseKotlin(
    val data: SelfReportDetailsResponseData?
)
