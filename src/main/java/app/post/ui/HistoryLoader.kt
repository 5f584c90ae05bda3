/*
 * Fills Compose state for a post's detail view: the post, its thread root's creation time, the
 * first reply page with the next offset, and its ancestors. Exceptions from the post, root or
 * reply fetches propagate to the caller, while a failing ancestor fetch only ends the walk.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import api.OfflineCache
import app.feed.FeedItem

internal suspend fun historyLoader(
    postId: Long,
    settings: AppSettings,
    item: MutableState<FeedItem?>,
    error: MutableState<String?>,
    threadItems: MutableState<List<FeedItem>>,
    focusCreatedAt: MutableState<Long>,
    nextOffset: MutableState<Long>,
    ancestorItems: MutableState<List<FeedItem>>,
) {
    val loaded = api.ApiClient.getItem(postId)
    item.value = loaded
    // A missing post also drops its cached copy and clears thread state, but leaves ancestors and
    // nextOffset as they were.
    if (loaded == null) {
        OfflineCache.evictItem(postId)
        error.value = settings.notFoundMessage
        threadItems.value = emptyList()
        focusCreatedAt.value = 0L
        return
    }
    // A reply uses its thread root as focus: id 42 with parentId 40 and rootId 10 gives 10, while
    // a top-level post focuses on itself.
    val focusId = if (loaded.parentId > 0 && loaded.rootId > 0 && loaded.rootId != loaded.id) loaded.rootId else loaded.id
    val focusCreated = if (focusId == loaded.id) {
        loaded.createdAt
    } else {
        api.ApiClient.getItem(focusId)?.createdAt ?: loaded.createdAt
    }
    focusCreatedAt.value = focusCreated

    val first = api.ApiClient.getItemReplies(postId, offset = 0)
    threadItems.value = first.first
    nextOffset.value = first.second
    error.value = null

    // Walk up the parent chain (at most 8 levels), oldest ancestor first.
    val ancestors = mutableListOf<FeedItem>()
    var cursor = loaded.parentId
    var guard = 0
    val seen = hashSetOf(loaded.id)
    while (cursor > 0 && guard < 8) {
        // The seen set stops a parent cycle from looping.
        if (seen.contains(cursor)) break
        seen.add(cursor)
        val parent = runCatching { api.ApiClient.getItem(cursor) }.getOrNull() ?: break
        ancestors.add(0, parent)
        cursor = parent.parentId
        guard++
    }
    ancestorItems.value = ancestors
}
