package app.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * Thin wrapper that forwards all chat state to loadChatInfo unchanged.
 */
internal suspend fun refreshChatCoroutine(
    chatId: Long,
    currentUserId: Long,
    context: Context,
    listState: LazyListState,
    page: MutableIntState,
    unreadCount: MutableIntState,
    retryCount: MutableIntState,
    attemptCount: MutableIntState,
    sequenceNumber: MutableLongState,
    updateCounter: MutableLongState,
    lastReadId: MutableLongState,
    oldestLoadedId: MutableLongState,
    messages: MutableState<List<ChatMessage>>,
    chatTitle: MutableState<String?>,
    inputText: MutableState<String>,
    replyingTo: MutableState<ChatMessage?>,
    pendingReply: MutableState<ChatMessage?>,
    ownName: MutableState<String?>,
    pendingIds: MutableState<Set<String>>,
    isEditing: MutableState<Boolean?>,
    selectedItem: MutableState<ChatMessage?>,
    pinnedIds: MutableState<Set<String>>,
    isLoading: MutableState<Boolean?>,
    loadError: MutableState<String?>,
    hasMoreMessages: MutableState<Boolean?>,
    isBusy: MutableState<Boolean?>,
    deletedLocalKeys: MutableState<Set<String>>,
    deletedIds: MutableState<Set<Long>>,
    pendingJobs: ConcurrentHashMap<Any?, Any?>,
    scope: CoroutineScope,
    forceRefresh: Boolean,
    initialLoad: Boolean
) {
    // initialLoad is passed before forceRefresh, the reverse of this function's parameter order.
    // Keep these positions matched to loadChatInfo.
    loadChatInfo(
        chatId, currentUserId, context, listState,
        page, unreadCount, retryCount, attemptCount,
        sequenceNumber, updateCounter, lastReadId, oldestLoadedId,
        messages, chatTitle, inputText, replyingTo, pendingReply, ownName, pendingIds, isEditing,
        selectedItem, pinnedIds, isLoading, loadError, hasMoreMessages, isBusy, deletedLocalKeys, deletedIds,
        pendingJobs, scope, initialLoad, forceRefresh
    )
}
