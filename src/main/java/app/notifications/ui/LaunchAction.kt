/*
 * Stores a scope, states and a mode, and on each invoke launches a new coroutine in that scope
 * that runs one of two loading routines with those states.
 */
package app.notifications.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.i18n.AppSettings

/**
 * Launches the loading coroutine (mode 0) or the reload coroutine (any other mode) in [scope].
 */
class LaunchAction(
    val scope: CoroutineScope,
    val loading: MutableState<Boolean>,
    val settings: AppSettings,
    val items: MutableState<*>,
    val limit: Int,
    val offset: MutableState<*>,
    val hasMore: MutableState<*>,
    val failed: MutableState<*>,
    val mode: Int
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (mode) {
            // Arguments go positionally: items fills the error slot, offset the list, hasMore the
            // last id and failed the end flag; the casts are unchecked.
            0 -> scope.launch { loadingCoroutine(loading, settings, items as MutableState<String?>, limit, offset as MutableState<List<Notification>>, hasMore as MutableState<Long>, failed as MutableState<Boolean>) }
            else -> scope.launch { LoadingJob(loading, settings, items as MutableState<String?>, limit, offset as MutableState<List<Notification>>, hasMore as MutableState<Long>, failed as MutableState<Boolean>) }
        }
    }
}
