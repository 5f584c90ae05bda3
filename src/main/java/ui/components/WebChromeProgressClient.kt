/*
 * Writes each progress step and each received page title into Compose state, so a screen that
 * reads that state recomposes with it. A null title is stored as null.
 */
package ui.components

import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.MutableState

/** Publishes the page's load progress (0-100) and title. */
internal class WebChromeProgressClient(
    private val progressState: MutableState<Any?>,
    private val titleState: MutableState<Any?>,
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        progressState.value = newProgress
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        titleState.value = title
    }
}
