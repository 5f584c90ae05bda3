package app.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

class ChatLoadCoroutine(
    private val cacheLimit: Int,
    private val cacheKeyIndex: Int,
    private val cacheKeyId: Long,
    private val forceRefresh: Boolean,
    private val loading: MutableState<Boolean>,
    private val result: MutableState<Album?>,
    private val hasMore: MutableState<Boolean>,
    private val pageIndex: MutableIntState,
    private val errorMessage: MutableState<String?>,
    private val messages: MutableState<List<ChatMessage>>,
    private val titles: MutableState<Set<String>>,
    private val draftA: MutableState<String>,
    private val draftB: MutableState<String>,
    private val context: Context,
    private val timeoutMs: Long,
    private val pageCount: MutableIntState,
    private val lastRequestTime: MutableLongState,
    private val lastSyncTime: MutableLongState,
    private val cursor: MutableState<String?>,
    private val sortMode: MutableState<String>,
    private val filter: MutableState<String>,
    private val selection: MutableState<Set<String>>,
    private val anchorId: MutableLongState,
    private val scrollTarget: MutableIntState,
    private val unreadCount: MutableState<Int>,
    private val lastReadIndex: MutableState<Int>,
    private val retryCount: MutableIntState,
    private val retryDelayMs: MutableLongState,
    private val extra: MutableState<Any?>,
    private val highlight: MutableState<String?>,
    private val progress: MutableState<Float>,
    private val cache: ConcurrentHashMap<String, Any>,
    private val searchQuery: MutableState<String>,
    private val listState: LazyListState,
    private val scope: CoroutineScope,
) : suspend CoroutineScope.() -> Unit {
    // Clears the previous load's album, error and paging before anything else, so stale values are
    // never shown while this load runs.
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        loading.value = true
        result.value = null
        hasMore.value = false
        pageIndex.intValue = 0
        errorMessage.value = null

        // Look up a cached album for this chat when no limit is set
        val cached = if (cacheLimit <= 0) synchronized(MessageQueue) {
            // Both parts at zero or below means there is no chat to key on, so the cache is
            // skipped.
            if (cacheKeyIndex > 0 || cacheKeyId > 0L) {
                MessageQueue.cachedAlbums[MessageQueue.cacheKey(cacheKeyIndex, cacheKeyId)]
            } else null
        } else null
        // The cache only seeds an empty list. Messages already on screen are never replaced by
        // cached ones.
        if (cached != null && readMessageList(messages).isEmpty()) {
            messages.value = cached.items
            titles.value = cached.items.map { it.localKey }.toSet()
            // Drafts are overwritten only when forced or when there is no positive id. Blank
            // cached values never clear a draft.
            if (forceRefresh || cacheKeyId <= 0L) {
                if (cached.title.isNotBlank()) draftA.value = cached.title
                if (cached.photo.isNotBlank()) draftB.value = cached.photo
            }
            // Loading ends before the refresh starts, so cached messages show while loadChatInfo
            // runs.
            loading.value = false
            if (cacheKeyIndex > 0 || cacheKeyId > 0L) {
                loadChatInfo(
                    cacheKeyId = cacheKeyId,
                    timeoutMs = timeoutMs,
                    context = context,
                    listState = listState,
                    pageCount = pageCount,
                    scrollTarget = scrollTarget,
                    retryCount = retryCount,
                    pageIndex = pageIndex,
                    lastRequestTime = lastRequestTime,
                    lastSyncTime = lastSyncTime,
                    anchorId = anchorId,
                    retryDelayMs = retryDelayMs,
                    cursor = cursor,
                    messages = messages,
                    result = result,
                    sortMode = sortMode,
                    filter = filter,
                    selection = selection,
                    draftA = draftA,
                    draftB = draftB,
                    unreadCount = unreadCount,
                    lastReadIndex = lastReadIndex,
                    extra = extra,
                    highlight = highlight,
                    progress = progress,
                    titles = titles,
                    hasMore = hasMore,
                    searchQuery = searchQuery,
                    cache = cache,
                    scope = scope,
                    forced = forceRefresh,
                    allowTimeout = false,
                )
            }
            // Returning here keeps loadChatInfo to a single call per invocation.
            return
        }

        // This runs on a cache miss, when a limit is set, or when messages were already present.
        // With no positive key part, only the reset state remains.
        if (cacheKeyIndex > 0 || cacheKeyId > 0L) {
            loadChatInfo(
                cacheKeyId = cacheKeyId,
                timeoutMs = timeoutMs,
                context = context,
                listState = listState,
                pageCount = pageCount,
                scrollTarget = scrollTarget,
                retryCount = retryCount,
                pageIndex = pageIndex,
                lastRequestTime = lastRequestTime,
                lastSyncTime = lastSyncTime,
                anchorId = anchorId,
                retryDelayMs = retryDelayMs,
                cursor = cursor,
                messages = messages,
                result = result,
                sortMode = sortMode,
                filter = filter,
                selection = selection,
                draftA = draftA,
                draftB = draftB,
                unreadCount = unreadCount,
                lastReadIndex = lastReadIndex,
                extra = extra,
                highlight = highlight,
                progress = progress,
                titles = titles,
                hasMore = hasMore,
                searchQuery = searchQuery,
                cache = cache,
                scope = scope,
                forced = forceRefresh,
                allowTimeout = false,
            )
        }
        // Loading is cleared only after loadChatInfo returns, unlike the cached path.
        loading.value = false
    }
}
