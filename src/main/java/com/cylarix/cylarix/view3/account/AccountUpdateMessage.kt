package com.cylarix.cylarix.view3.account

/** EventBus: a profile change was saved (message null or empty) or refused (message says why). */
data class AccountUpdateMessage(val message: String?)
