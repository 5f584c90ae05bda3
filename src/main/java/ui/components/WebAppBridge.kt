package ui.components

import android.os.Handler
import android.webkit.JavascriptInterface
import kotlinx.coroutines.CoroutineScope

/**
 * The JavaScript interface the vitrin page calls (window.TallarelApp). Calls arrive on a WebView
 * thread, so they are posted to [mainHandler]; close() runs [onClose] (the sheet's dismiss).
 */
internal class WebAppBridge(
    private val mainHandler: Handler,
    private val onClose: () -> Unit,
    private val scope: CoroutineScope,
) {
    @JavascriptInterface
    fun close() {
        mainHandler.post { onClose() }
    }
}
