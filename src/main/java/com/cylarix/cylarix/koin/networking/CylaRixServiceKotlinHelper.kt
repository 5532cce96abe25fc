package com.cylarix.cylarix.koin.networking

/** The data sources' name for CylaRixServiceKotlinImpl: one class serves both. */
typealias CylaRixServiceKotlinHelper = CylaRixServiceKotlinImpl
