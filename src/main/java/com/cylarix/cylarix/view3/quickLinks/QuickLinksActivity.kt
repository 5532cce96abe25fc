/*
 * Shows the resource links fetched from CylaRixServiceKotlinImpl as a list under a header, with a
 * spinner until the fetch ends. The one piece of state, quickLinks, is null while loading and a
 * list afterwards; the coroutine fills it, and the composition redraws when it changes. A tapped
 * row hands its url to whichever app can view it.
 */
package com.cylarix.cylarix.view3.quickLinks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.QuickLink
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.GenericRowWithChevron
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.ixreria.cylarix.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/** The company's resources (quick links, from the You tab): a tap opens the page in the browser. */
class QuickLinksActivity : AppCompatActivity() {
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl by inject()
    /**
     * Null means still loading; this is the only thing that tells loading apart from an empty
     * result.
     */
    private val quickLinks = mutableStateOf<List<QuickLink>?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column {
                GenericHeader(text = getString(R.string.general_resources))
                val links = quickLinks.value
                if (links == null) {
                    SpinningProgressBar2()
                } else {
                    LazyColumn {
                        items(links) { link -> GenericRowWithChevron(Icons.Outlined.Link, link.title) { open(link) } }
                    }
                }
            }
        }
        lifecycleScope.launch {
            try {
                // Null data from the server becomes an empty list, so the spinner stops either
                // way.
                quickLinks.value = cylaRixServiceKotlin.getQuicklinks().data.orEmpty()
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                // A failure also ends in an empty list, so the spinner never stays up after an
                // error.
                quickLinks.value = emptyList()
            }
        }
    }

    private fun open(link: QuickLink) {
        // The url is parsed as it is; ACTION_VIEW leaves the choice of app to the system.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)))
    }
}
