package com.cylarix.cylarix.network2

/** The company's resources (quick links), in the order to show them. */
data class QuickLinksResponse(val data: List<QuickLink>?)
