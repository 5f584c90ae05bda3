/*
 * Runs one load pass for a chat as a suspend block. It resets the loading, result, paging and
 * error states, then may seed the message list from a MessageQueue bucket. After that it hands the
 * full set of shared states to loadChatInfo. Each path calls loadChatInfo at most once, and only
 * when cacheKeyIndex or cacheKeyId is positive.
 */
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
    private val result: MutableState<String?>,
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
    private val cursor: MutableState<Boolean?>,
    private val sortMode: MutableState<Boolean>,
    private val filter: MutableState<Boolean>,
    private val selection: MutableState<Boolean>,
    private val anchorId: MutableLongState,
    private val scrollTarget: MutableIntState,
    private val unreadCount: MutableState<String?>,
    private val lastReadIndex: MutableState<String>,
    private val retryCount: MutableIntState,
    private val retryDelayMs: MutableLongState,
    private val extra: MutableState<Boolean>,
    private val highlight: MutableState<Boolean>,
    private val progress: MutableState<Set<Long>>,
    private val cache: ConcurrentHashMap<Long, Long>,
    private val searchQuery: MutableState<Boolean>,
    private val listState: LazyListState,
    private val scope: CoroutineScope,
) : suspend (CoroutineScope) -> Unit {
    // The coroutineScope argument is unused; the separate scope field is what gets passed on to
    // loadChatInfo.
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        loading.value = true
        result.value = null
        hasMore.value = false
        pageIndex.intValue = 0
        errorMessage.value = null

        // Look up a cached album for this chat when no limit is set
        val cached = if (cacheLimit <= 0) synchronized(MessageQueue.INSTANCE) {
            // Both keys at zero means there is no chat to look up, so cached stays null. For
            // example, cacheLimit 0, index 0 and id 5 still reads the bucket for (0, 5).
            if (cacheKeyIndex > 0 || cacheKeyId > 0L) {
                // The read happens inside the lock on MessageQueue.INSTANCE, so the bucket map is
                // consulted under that monitor.
                MessageQueue.buckets[MessageQueue.bucketKey(cacheKeyIndex, cacheKeyId)]
            } else null
        } else null
        // The cache only seeds an empty list; if messages are already shown, a found bucket is
        // ignored and the normal path runs.
        if (cached != null && messages.value.isEmpty()) {
            messages.value = cached.items as List<ChatMessage>
            // titles holds the localKey of every cached item, kept in step with the seeded list.
            titles.value = (cached.items as List<ChatMessage>).map { it.localKey }.toSet()
            // Cached title and photo overwrite the drafts only on a forced refresh or when there
            // is no chat id. With id 5 and forceRefresh false, the drafts keep their values.
            if (forceRefresh || cacheKeyId <= 0L) {
                // Blank cached values never replace a draft.
                if (cached.title.isNotBlank()) draftA.value = cached.title
                if (cached.photo.isNotBlank()) draftB.value = cached.photo
            }
            // loading is cleared before loadChatInfo, so the cached items count as loaded while it
            // runs.
            loading.value = false
            if (cacheKeyIndex > 0 || cacheKeyId > 0L) {
                loadChatInfo(
                    cacheKeyId, timeoutMs, context, listState, pageCount, scrollTarget,
                    retryCount, pageIndex, lastRequestTime, lastSyncTime, anchorId, retryDelayMs,
                    cursor, messages, result, sortMode, filter, selection,
                    draftA, draftB, unreadCount, lastReadIndex, extra, highlight,
                    progress, titles, hasMore, searchQuery, cache, scope,
                    forceRefresh, false,
                )
            }
            // Returning here skips the second loadChatInfo call below, so the cache path loads
            // only once.
            return
        }

        if (cacheKeyIndex > 0 || cacheKeyId > 0L) {
            loadChatInfo(
                cacheKeyId, timeoutMs, context, listState, pageCount, scrollTarget,
                retryCount, pageIndex, lastRequestTime, lastSyncTime, anchorId, retryDelayMs,
                cursor, messages, result, sortMode, filter, selection,
                draftA, draftB, unreadCount, lastReadIndex, extra, highlight,
                progress, titles, hasMore, searchQuery, cache, scope,
                forceRefresh, false,
            )
        }
        // Reached after loadChatInfo returns, or straight away when both keys are zero.
        loading.value = false
    }
}
