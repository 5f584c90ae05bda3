package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

private suspend fun ScrollLoadEffect(
    listState: LazyListState,
    isLoadingOlderState: MutableState<Boolean>,
    hasMoreOlderState: MutableState<Boolean>,
    isReadyState: MutableState<Boolean>,
    searchState: MutableState<String>,
    messagesState: MutableState<List<ChatMessage>>,
    chatId: Long,
    accountId: Long,
    currentPageIndexState: MutableIntState,
    selectedMessageIdState: MutableLongState,
    oldestMessageIdState: MutableLongState,
    shouldScrollToBottomState: MutableState<Set<Long>>,
    loadedFromCacheState: MutableState<Set<String>>,
    messageCache: ConcurrentHashMap<Long, Long>,
    streamScrollJobState: MutableState<Boolean>,
    currentImageIndexState: MutableIntState,
    scope: CoroutineScope
) {
    // Load older messages once the user is near the top of a non-empty, unfiltered list
    if (
        !isLoadingOlderState.value &&
        hasMoreOlderState.value &&
        isReadyState.value &&
        searchState.value.isBlank() &&
        listState.firstVisibleItemIndex <= 4 &&
        messagesState.value.isNotEmpty()
    ) {
        loadOlderMessages(
            chatId,
            accountId,
            isLoadingOlderState,
            hasMoreOlderState,
            currentPageIndexState,
            messagesState,
            selectedMessageIdState,
            oldestMessageIdState,
            shouldScrollToBottomState,
            loadedFromCacheState,
            messageCache,
            isReadyState,
            streamScrollJobState,
            listState,
            currentImageIndexState,
            scope
        )
    }
}
