/*
 * Activity that reads a company code from its launching intent, builds a registration address for
 * the current environment from it, and shows that page through RegistrationScreen2.
 */
package com.cylarix.cylarix.view4.registration

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.cylarix.cylarix.util2.AppModeUtil
import com.cylarix.cylarix.util2.Environment

class RegistrationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Retrieve intent extras
        val companyCode = intent.getStringExtra(EXTRA_COMPANY_CODE) ?: "missing"

        // Get Environment Specific URI
        val registrationURI = getRegistrationURI(companyCode)

        setContent {
            RegistrationScreen2(registrationURI)
        }
    }

    /**
     * Return a registration URI from a given company code
     */
    fun getRegistrationURI(companyCode : String) : String {
        // The company code becomes the first host label, with a qa or preprod label added for
        // those environments. If the intent extra is absent, the literal "missing" is used as the
        // code. Any other environment value gives an empty string.
        return when (AppModeUtil.getEnvironment()) {
            Environment.QA -> "https://" + companyCode + ".qa.portal.example/act/auth/registration/v2"
            Environment.PreProd -> "https://" + companyCode + ".preprod.portal.example/act/auth/registration/v2"
            Environment.Production -> "https://" + companyCode + ".portal.example/act/auth/registration/v2"
            else -> ""
        }
    }

    companion object {
        const val EXTRA_COMPANY_CODE = "EXTRA_COMPANY_CODE"
    }
}
