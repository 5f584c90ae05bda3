/*
 * Builds a WebView from a Context with a themed background, JavaScript and DOM storage enabled,
 * and a fixed text scale. It adds a script bridge, plus clients that write progress, title, load
 * and error into the given states. The new view is also stored in webViewState.
 */
package ui.components

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toArgb
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope

internal class WebViewFactory(
    private val backgroundColor: ExtendedColors,
    private val onJsEvent: Function0<Unit>,
    private val scope: CoroutineScope,
    private val progressState: MutableState<Any?>,
    private val titleState: MutableState<Any?>,
    private val loadState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val webViewState: MutableState<Any?>
) : Function1<Context, WebView> {

    override fun invoke(ctx: Context): WebView {
        val wv = WebView(ctx).apply {
            setBackgroundColor(backgroundColor.background.toArgb())
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Pinning text zoom at 100 keeps the device font size setting from scaling page text.
            @Suppress("DEPRECATION")
            settings.textZoom = 100
            val mainHandler = Handler(Looper.getMainLooper())
            // Page scripts reach the bridge under this name. The bridge gets a main-looper Handler
            // along with the callback and the scope.
            addJavascriptInterface(WebAppBridge(mainHandler, onJsEvent, scope), "TallarelApp")
            settings.mediaPlaybackRequiresUserGesture = true
            webChromeClient = WebChromeProgressClient(progressState, titleState)
            webViewClient = WebLoadClient(loadState, errorState, ctx)
        }
        // The view is published here so code outside the factory can reach it.
        webViewState.value = wv
        return wv
    }

}
