/*
 * Renders the bookmarked posts inside a single lazy item as a plain Column. PageItemContent builds
 * a row for each index from the current items and the screen's states, and a divider follows each
 * row. Removal runs removeBookmark in the given scope. It receives the list state cast to FeedItem
 * along with the reload counter.
 */
package app.bookmarks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.components.TallarelDivider

/**
 * The saved posts of the bookmarks screen, one card per post. Opening a card opens the post; its
 * menu action removes the bookmark, drops the row and bumps [reloadState].
 */
@Composable
fun LazyItemScope.ChatMessagePage(
    pagesState: MutableState<List<Any?>>,
    reloadState: MutableState<Int>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    refreshingState: MutableState<Boolean>,
    onOpenPost: (String) -> Unit,
    onOpenProfile: (String) -> Unit,
    onSelect: (String) -> Unit,
    onDismiss: (String) -> Unit,
    scope: CoroutineScope,
    colors: ExtendedColors,
) {
    // The list is read on each composition, so a new pagesState value recomposes and rebuilds
    // every row.
    val items = pagesState.readList()
    // The unchecked cast relies on every entry of pagesState being a FeedItem when a bookmark is
    // removed.
    @Suppress("UNCHECKED_CAST")
    val content = PageItemContent(
        items,
        onPlay = { onOpenPost(it.id.toString()) },
        onRemove = { scope.launch { removeBookmark(it, pagesState as MutableState<List<FeedItem>>, reloadState) } },
        onEdit = { onSelect(it.id.toString()) },
        scope = scope,
        selectedId = reloadState,
        expanded = refreshingState,
        loading = loadingState,
        failed = errorState,
        visible = pagesState,
        onLoad = { onDismiss(it.id.toString()) },
    )
    Column {
        for (index in items.indices) {
            // this@ChatMessagePage passes the LazyItemScope receiver that the row content needs.
            content(this@ChatMessagePage, index)
            TallarelDivider()
        }
    }
}
