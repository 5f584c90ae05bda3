/*
 * Renders one pager page. The page index picks a tab, and the shared notifications are filtered by
 * type for that tab. Reply-type items with a positive likes count are merged into grouped rows.
 * Bringing the last row into view bumps a shared request counter unless a load is running. The
 * error message, the loading flag and the row count decide between an error view, a loading view
 * and the list.
 */
package app.notifications.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope

@Composable
fun PagerScope.NotificationsPager(
    page: Int,
    uiState: AppSettings,
    notifications: MutableState<List<Notification2>>,
    expandedGroups: MutableState<Set<String>>,
    isLoading: MutableState<Boolean>,
    scrollRequest: MutableState<Int>,
    pageIndex: Int,
    errorMessage: MutableState<String?>,
    scope: CoroutineScope,
    selectedIds: MutableState<Set<Long>>,
    onItemClick: (ChatListEntry) -> Unit,
    onItemLongClick: (ChatListEntry) -> Unit,
    markedIds: MutableState<Set<Long>>,
    colors: ExtendedColors,
) {
    // The page must lie within the tab entries, or this lookup throws.
    val tab = NotificationTab.entries[page]
    val tabFiltered = when (tab) {
        NotificationTab.All     -> notifications.value
        // Type codes outside every tab's set appear only under All.
        NotificationTab.Topics  -> notifications.value.filter { it.type in listOf(15, 3, 4, 7, 8, 10, 11) }
        NotificationTab.Replies -> notifications.value.filter { it.type in listOf(0, 9, 12) }
        NotificationTab.Mentions -> notifications.value.filter { it.type == 1 || it.type == 5 }
    }

    // Group likes sharing the same key into one entry; pass all others through as singles
    val entries = ArrayList<ChatListEntry>()
    // Maps each grouping key to the index of the first row that used it.
    val pending = HashMap<String, Int>()
    for (n in tabFiltered) {
        if (n.type !in listOf(0, 9, 12) || n.likes <= 0) {
            entries.add(ChatListEntry("n-${n.id}", n)); continue
        }
        val key = "like-${n.likes}"
        val idx = pending[key]
        if (idx != null) {
            val e = entries[idx]
            // A group keeps at most one item per groupId. For example, with likes 3 and groupIds
            // A, A, B, the first A leads, the second A is dropped and B is appended.
            if ((listOf(e.lead) + e.items).none { it.groupId == n.groupId })
                entries[idx] = ChatListEntry(e.key, e.lead, e.items + n)
        } else {
            pending[key] = entries.size
            entries.add(ChatListEntry("$key-${n.id}", n))
        }
    }
    val listState = rememberLazyListState()

    // Keyed on page, so the collector restarts when the page changes. With 20 items, seeing index
    // 19 while idle raises the counter by one.
    LaunchedEffect(listState, page) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }.collect { info ->
            val last = listState.layoutInfo.totalItemsCount
            val lastItemVisible = info.any { it.index == last - 1 }
            if (lastItemVisible && last > 0 && !isLoading.value) {
                scrollRequest.value = scrollRequest.value + 1
            }
        }
    }

    when {
        // The error view replaces the list only when there are no rows to show.
        errorMessage.value != null && entries.isEmpty() -> errorState(
            errorMessage.value!!,
            LaunchAction(scope, selectedIds, uiState, errorMessage, pageIndex, notifications, scrollRequest, isLoading, 0),
        )
        // With no rows, no error and loading finished, the branch below draws an empty list.
        entries.isEmpty() && isLoading.value -> emptyState(uiState.emptyStateTitle, uiState.emptyStateMessage, isLoading = true)
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(top = 0.dp, bottom = 24.dp),
        ) {
            itemsWithIdentifier(entries) { TopicsSmallRowItem(it, onItemClick, onItemLongClick, markedIds, scope, expandedGroups, colors) }
        }
    }
}
