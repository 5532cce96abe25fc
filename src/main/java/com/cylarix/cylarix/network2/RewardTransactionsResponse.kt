package com.cylarix.cylarix.network2

import com.cylarix.cylarix.view4.rewards.BankTransaction

/** The user's balance history of the current plan year, newest first. */
data class RewardTransactionsResponse(val data: ArrayList<BankTransaction>)
