/*
 * Sets the activity's content to DeleteAccountScreen and gives it a DeleteAccountViewModel
 * obtained from Koin through koinViewModel.
 */
package com.cylarix.cylarix.view4.deleteAccount

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import org.koin.androidx.compose.koinViewModel

/** Hosts the delete-account page (opened from the settings screen's delete-account row). */
class DeleteAccountScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { DeleteAccountScreen(viewModel = koinViewModel()) }
    }
}
