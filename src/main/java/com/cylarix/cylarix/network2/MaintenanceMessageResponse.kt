package com.cylarix.cylarix.network2

/** The notice the log-in screen shows while the service is (or will be) under maintenance; null when none. */
data class MaintenanceMessageResponse(val message: String?)
