/*
 * Requests focus after a 16 ms delay when enabled, ignoring any exception the request throws.
 */
package app.post.ui

import androidx.compose.ui.focus.FocusRequester

suspend fun FocusRequestCoroutine(
    enabled: Boolean,
    focusRequester: FocusRequester
) {
    if (!enabled) return
    kotlinx.coroutines.delay(16)
    try {
        focusRequester.requestFocus()
    } catch (_: Throwable) {
        // A failed focus request is ignored.
    }
}
