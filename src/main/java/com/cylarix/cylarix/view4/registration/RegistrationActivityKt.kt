/*
 * Shows the registration page in a Compose WebView, with the page title above it and a progress
 * bar while the page is loading. State comes from rememberWebViewState. Two remembered clients log
 * page, request and console events through Timber and leave the WebView's handling of those events
 * unchanged. JavaScript is switched on in the WebView's settings when it is created.
 */
@file:JvmName("RegistrationActivityKt")

package com.cylarix.cylarix.view4.registration

import android.graphics.Bitmap
import android.webkit.ConsoleMessage
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.kevinnzou.web.AccompanistWebChromeClient
import com.kevinnzou.web.AccompanistWebViewClient
import com.kevinnzou.web.LoadingState
import com.kevinnzou.web.rememberWebViewState
import timber.log.Timber

@Composable
fun RegistrationScreen2(registrationURI: String) {

    // The state is remembered for this URL, so recompositions keep the same loading state, title
    // and last loaded URL.
    val webViewState = rememberWebViewState(url = registrationURI)

    // These calls run on every recomposition, so the same lines are logged again each time the
    // loading state changes.
    Timber.d("Web: Title = " + webViewState.pageTitle)
    Timber.d("Web: Url = " + webViewState.lastLoadedUrl)
    Timber.d("Web: Content = " + webViewState.content)

        Text(webViewState.pageTitle.toString())

        // A view that shows loading progress when a page is loading.
        val loadingState = webViewState.loadingState
        // Only the Loading state carries a progress value. Once loading ends, the bar is no longer
        // emitted.
        if (loadingState is LoadingState.Loading) {
            LinearProgressIndicator(
                progress = loadingState.progress,
                modifier = Modifier.fillMaxWidth()
            )
        }

        // We want to handle events instead of intercepting them in the default implementation. This can be done by
        // overriding the WebViewClient functions.
        val webClient = remember {
            // remember keeps a single client instance across recompositions, so the WebView is not
            // given a new client on each pass.
            object : AccompanistWebViewClient() {
                override fun onPageStarted(
                    view: WebView,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(view, url, favicon)
                    Timber.d("Web: Page started loading for " + url.toString())
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
                ): Boolean {
                    Timber.d("Web: shouldOverrideUrlLoading: " + url)

                    // Default behaviour handled by webview.
                    return false
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    url: String
                ): WebResourceResponse? {
                    // Intercepts requests and returns null handled by webview.
                    // customize this call if you want to add or remove headers.
                    Timber.d("Web: shouldInterceptRequest: " + url)
                    return super.shouldInterceptRequest(view, url)
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    Timber.d("Web: onPageFinished: " + url.toString())
                    super.onPageFinished(view, url)
                }
            }
        }

        val webClient2 = remember {
            object : AccompanistWebChromeClient() {
                /**
                 * Only logs. Nothing else happens when the page asks to close its window.
                 */
                override fun onCloseWindow(window: WebView?) {
                    Timber.d("Web Chrome: onCloseWindow")
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    Timber.d("Web Chrome: onConsoleMessage - " + consoleMessage?.message())
                    // Returning false reports the message as not handled, which leaves the default
                    // console handling in place.
                    return false
                }
            }
        }

    com.kevinnzou.web.WebView(state = webViewState, modifier = Modifier
        .fillMaxHeight().fillMaxHeight(),
        onCreated = { it.settings.javaScriptEnabled = true },
        client = webClient,
        chromeClient = webClient2
    )
}
