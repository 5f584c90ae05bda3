/*
 * Tracks page loading for a WebView in two Compose flags. Only an error in the main frame sets the
 * error flag. Links with schemes other than http and https are handed to the system.
 */
package ui.components

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/**
 * Sets [loadState] while a page loads and [errorState] when the main page fails; links that are
 * not http(s) (tel:, mailto:, intent targets) are handed to the system.
 */
internal class WebLoadClient(
    private val loadState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val context: Context,
) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        loadState.value = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        loadState.value = false
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Errors from sub-resources such as images or scripts are ignored; only a failure of the
        // page itself stops the loading flag and sets the error.
        if (request?.isForMainFrame == true) {
            errorState.value = true
            loadState.value = false
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return false
        // Returning false lets the WebView load web links itself. For any other scheme the system
        // is asked to open the link, a launch failure is dropped, and true is returned so the
        // WebView never tries to load it.
        if (uri.scheme == "http" || uri.scheme == "https") return false
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        return true
    }
}
