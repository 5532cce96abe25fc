package com.cylarix.cylarix.network2

/** The language the user gets the app's texts and e-mails in, as a server code ("en", "es-419"). */
data class PreferredLanguage(val languageCode: String?)
