package com.cylarix.cylarix.network2

/** Dollars the user has spent in the rewards mall this plan year. */
data class CurrentSpendDollarsResponse(val dollarsSpent: Float?)
