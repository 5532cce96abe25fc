/*
 * Wraps the Pendo SDK in a singleton. initPendo sets up the SDK with the application and key,
 * handleLogin starts a visitor session from the login result, and trackEvent reports a PendoEvent
 * by its string. Both later calls catch any Exception and only log it, so Pendo failures do not
 * reach their callers.
 */
package com.cylarix.cylarix.isolation.pendo

import android.app.Application
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.util2.AppModeUtil
import com.cylarix.cylarix.util2.Environment
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper
import sdk.pendo.io.Pendo
import timber.log.Timber
import java.util.HashMap
import java.util.Locale

object PendoHelper {
    private const val PENDO_API_KEY = "YOUR_PENDO_APP_KEY"

    fun initPendo(app: Application) {
        Pendo.setup(app,
            PENDO_API_KEY,null, null)
    }


    fun handleLogin(auth: AuthenticateV3Result) {
        try {
            // A session needs both a visitor id and an account id
            if (auth.data.user?.id.isNullOrBlank() == true || auth.data.entity?.id.isNullOrBlank() == true)
                return

            // Non-production ids are prefixed with the environment
            var env = ""
            if (AppModeUtil.getEnvironment() == Environment.QA)
                env = "QA"
            else if (AppModeUtil.getEnvironment() == Environment.PreProd)
                env = "PP"


            // The check above returned on a null or blank id, so "null" is never appended. For
            // example, user id 42 in QA gives visitor id QA42, while outside QA and PreProd the
            // raw id is used.
            val visitorId = env + auth.data.user?.id
            val accountId = env + auth.data.entity?.id

            val visitorData: MutableMap<String, Any> = HashMap()
            val deviceLang = Locale.getDefault().toString()
            visitorData["language"] = deviceLang
            // The device locale, such as en_US, and the language chosen in the app go under
            // separate keys, since they can differ.
            val userLang =  MultiLingualHelper.getLanguageCodeAndroid(MultiLingualHelper.getCurrentLanguage())
            visitorData["cylarixLanguage"] = userLang
            Pendo.startSession(visitorId, accountId, visitorData, HashMap())

        }

        catch (e: Exception) {
            Timber.d("PendoHelper.handleLogin() exception - " + e.localizedMessage)
        }


    }


    private fun updateVisitorData() {

    }

    fun trackEvent(event: PendoEvent) {
        try {
            // The map is sent empty, so only the event name reaches Pendo.
            val dct: MutableMap<String, Any> = HashMap()
            Pendo.track(event.eventName, dct)
        } catch (e: Exception) {
            Timber.d("Error submitting Pendo Event")
        }
    }


}
