package com.cylarix.cylarix.network2

/** The aggregator account the backend registered for the user. */
data class RegisterBelnovelDeviceResponse(val data: BelnovelUser?)
