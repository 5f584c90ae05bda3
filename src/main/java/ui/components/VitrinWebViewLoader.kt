/*
 * Loads the web page into a WebView once, adding a theme query parameter and the session's account
 * headers.
 */
package ui.components

import android.net.Uri
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import ir.tallarel.network.app.App

class VitrinWebViewLoader(private val shouldLoad: Boolean, private val darkTheme: Boolean, private val loadingState: MutableState<Boolean>) : (WebView) -> Unit {

    override fun invoke(it: WebView) {
        val wv = it

        // A non-null url means a page is already loaded, so repeated calls do nothing.
        if (shouldLoad && wv.url == null) {
            loadingState.value = false

            // trimEnd drops a trailing slash before appending, which avoids a double slash.
            val base = "https://app.example/".trimEnd('/') + "/vitrin"

            val uri = Uri.parse(base).buildUpon()
                .appendQueryParameter("theme", if (darkTheme) "dark" else "light")
                .build().toString()

            // A null access token is sent as an empty header value.
            val extraHeaders = mapOf(
                "X-Account-Id" to App.session().accountId.toString(),
                "X-Access-Token" to (App.session().accessToken ?: "")
            )

            // backendUrl sends the page to the configured backend, as the View ServicesActivity does.
            wv.loadUrl(App.backendUrl(uri), extraHeaders)
        }
    }
}
