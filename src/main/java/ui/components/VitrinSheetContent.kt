/*
 * Draws a full-screen sheet whose single weighted area stacks an embedded Android view under two
 * optional overlays, one for loading and one for errors. The constructor's state cells are shared:
 * the same progress, title, isLoading, hasError and webView cells go to WebViewFactory, hasError
 * also goes to VitrinWebViewLoader, and the overlays read isLoading and hasError directly.
 * Whatever those collaborators write into the cells drives what this composable shows on its next
 * recomposition.
 */
package ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.ExtendedColors
import app.theme.fontFamily
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the Vitrin sheet: an Android view with loading and error overlays.
 */
class VitrinSheetContent(
    private val theme: ExtendedColors,
    private val javaScriptEnabled: Boolean,
    private val zoomEnabled: Boolean,
    private val onDismiss: Function0<Unit>,
    private val viewModel: CoroutineScope,
    private val progress: MutableState<Any?>,
    private val title: MutableState<Any?>,
    private val isLoading: MutableState<Boolean>,
    private val hasError: MutableState<Boolean>,
    private val webView: MutableState<Any?>,
) {

    /**
     * Compose sheet body.
     *
     * The update callback is remembered and only recreated when [javaScriptEnabled]
     * or [zoomEnabled] changes.
     */
    @Composable
    fun invoke(
        scope: AnimatedVisibilityScope
    ) {
        // navigationBarsPadding keeps the sheet's content clear of the system navigation bar,
        // while the background still fills the whole screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.background)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top
        ) {
            // weight(1f) gives this Box all the vertical space left in the Column, and as the only
            // child it takes the full height.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            ) {
                // AndroidView calls the factory once to create the view, then calls update after
                // creation and again when it receives a different update object.
                AndroidView(
                    factory = WebViewFactory(theme, onDismiss, viewModel, progress, title, isLoading, hasError, webView),
                    modifier = Modifier.fillMaxSize(),
                    update = remember(javaScriptEnabled, zoomEnabled) {
                        // Keyed on the two flags, so turning JavaScript or zoom on or off produces
                        // a new loader and makes AndroidView re-run update with the new settings.
                        VitrinWebViewLoader(javaScriptEnabled, zoomEnabled, hasError)
                    }
                )

                // Reading isLoading.value subscribes this composition, so the spinner appears and
                // disappears as the shared cell changes.
                if (isLoading.value) {
                    // The opaque theme background hides the Android view underneath while loading.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(theme.background),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(28.dp),
                            color = theme.accent,
                            strokeWidth = 2.dp
                        )
                    }
                }

                // This overlay is composed after the loading one, so it draws on top whenever both
                // flags are true.
                if (hasError.value) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(theme.background),
                        contentAlignment = Alignment.Center
                    ) {
                        // The message and the button are stacked and centred horizontally.
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = "\u0648\u06cc\u062a\u0631\u06cc\u0646 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0646\u0634\u062f",
                                color = theme.textPrimary,
                                fontFamily = fontFamily
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            // The unkeyed remember lasts only while this overlay stays in
                            // composition; if hasError goes false and then true again, a new
                            // action is built. The cast is unchecked and only changes the static
                            // type of the same hasError cell.
                            Box(
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .background(theme.accent)
                                    .clickable(onClick = remember { @Suppress("UNCHECKED_CAST") StateResetAction(hasError as MutableState<Any?>, webView, 0) })
                                    .padding(horizontal = 18.dp, vertical = 8.dp)
                            ) {
                                // The label uses buttonOnAccent so it contrasts with the accent
                                // pill behind it.
                                Text(
                                    text = "\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647",
                                    color = theme.buttonOnAccent,
                                    fontFamily = fontFamily
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
