package app.notifications.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives the list's near-the-end check from [listScrollCoroutine]; each true value asks
 * [loadMoreNotifications] for the next page after the cursor in [offset].
 */
@Suppress("UNCHECKED_CAST")
class ListScrollCollector(
    val items: MutableState<*>,
    val offset: MutableState<*>,
    val hasMore: MutableState<*>,
    val limit: Int,
    val loadingMore: MutableState<*>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value as Boolean) {
            loadMoreNotifications(loadingMore as MutableState<Boolean>, hasMore as MutableState<Boolean>, offset as MutableState<Long>, limit, items as MutableState<List<Notification>>)
        }
    }
}
