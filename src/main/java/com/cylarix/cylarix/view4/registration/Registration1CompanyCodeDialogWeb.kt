/*
 * Builds the dialog's UI in code as a ComposeView. A text field holds the code in Compose state,
 * and the Next button hands it to RegistrationActivity as an intent extra and then closes the
 * dialog.
 */
package com.cylarix.cylarix.view4.registration

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.WideBrandingColorButton

/**
 * Asks for the company code, then opens the company's registration web page (RegistrationActivity).
 */
class Registration1CompanyCodeDialogWeb : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // The code is held with remember, not rememberSaveable, so the typed code is not
                // kept if the view is recreated.
                var companyCode by remember { mutableStateOf("") }
                Column(Modifier.background(Color.White).padding(vertical = 20.dp)) {
                    // Every edit is trimmed, so leading or trailing spaces never reach the state;
                    // a space typed at the end vanishes at once.
                    OutlinedTextField(
                        value = companyCode,
                        onValueChange = { companyCode = it.trim() },
                        label = { Text(stringResource(R.string.registration_company_code_dialog_company_code)) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp)
                    )
                    // The button is enabled only for a non-empty code, so RegistrationActivity
                    // never receives an empty code from this dialog.
                    WideBrandingColorButton(stringResource(R.string.general_next), companyCode.isNotEmpty()) {
                        startActivity(
                            Intent(requireContext(), RegistrationActivity::class.java)
                                .putExtra(RegistrationActivity.EXTRA_COMPANY_CODE, companyCode)
                        )
                        // The dialog is dismissed only after the activity has been started,
                        // because requireContext would throw once the fragment is detached.
                        dismiss()
                    }
                }
            }
        }
}
