/*
 * Starts a profile load in the given scope unless one is already flagged as running, clearing the
 * previous error first.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StartLoadAction(
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean?>,
    private val pendingError: MutableState<String?>,
    private val settings: AppSettings,
    private val retryCount: Int,
    private val items: MutableState<List<ChatMessage?>?>,
    private val selection: MutableState<HomeSelection?>
) : () -> Unit {
    override fun invoke() {
        if (readFlag(isLoading)) return
        // Set before the launch, so a second tap sees the flag and returns at once.
        isLoading.value = true
        pendingError.value = null
        scope.launch { getProfile(retryCount, items, selection, isLoading, pendingError, settings) }
    }
}
