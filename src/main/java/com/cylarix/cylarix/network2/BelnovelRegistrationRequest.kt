package com.cylarix.cylarix.network2

/** Asks the backend to register the signed-in user with the device-data aggregator (no fields). */
class BelnovelRegistrationRequest
