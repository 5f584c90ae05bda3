/*
 * Reloads dialogs silently every 20 seconds until the calling coroutine is cancelled, waiting the
 * full interval before the first reload.
 */
package app.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun RefreshLoop(
    pollState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    dataState: MutableState<List<DialogRow>>
) {
    while (true) {
        delay(20_000L)
        loadDialogs(
            loading = pollState,
            error = errorState,
            dialogs = dataState,
            silent = true
        )
    }
}
