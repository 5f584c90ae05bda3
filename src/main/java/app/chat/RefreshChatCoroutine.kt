/*
 * Forwards a chat refresh to loadChatInfo together with every piece of screen state it may update,
 * so a caller that launches a refresh needs only this one suspend call.
 */
package app.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * Every Compose state holder, the sent-id map and the scope are object references, so whatever
 * loadChatInfo writes into them shows up directly in the caller's UI state.
 */
internal suspend fun refreshChatCoroutine(
    chatId: Long,
    msgId: Long,
    context: Context,
    listState: LazyListState,
    chatIdState: MutableIntState,
    chatTypeState: MutableIntState,
    memberCountState: MutableIntState,
    unreadCountState: MutableIntState,
    fromIdState: MutableLongState,
    toIdState: MutableLongState,
    lastSeenState: MutableLongState,
    msgIdState: MutableLongState,
    canPost: MutableState<Boolean?>,
    messages: MutableState<List<ChatMessage>>,
    errorMessage: MutableState<String?>,
    isVerified: MutableState<Boolean>,
    isPro: MutableState<Boolean>,
    isOnline: MutableState<Boolean>,
    titleState: MutableState<String>,
    avatarUrlState: MutableState<String>,
    inviteCodeState: MutableState<String?>,
    roleState: MutableState<String>,
    hasChatState: MutableState<Boolean>,
    chatMutedState: MutableState<Boolean>,
    cleared: MutableState<Set<Long>>,
    appliedBatchKeys: MutableState<Set<String>>,
    isInitialLoad: MutableState<Boolean>,
    isAtBottom: MutableState<Boolean>,
    recentSentIdProtection: ConcurrentHashMap<Long, Long>,
    scope: CoroutineScope,
    forceRefresh: Boolean,
    initialLoad: Boolean
) {
    // loadChatInfo takes initialLoad before forceRefresh, the reverse of this function's own
    // parameter order; every other argument keeps the order it has here.
    loadChatInfo(
        chatId, msgId, context, listState,
        chatIdState, chatTypeState, memberCountState, unreadCountState,
        fromIdState, toIdState, lastSeenState, msgIdState,
        canPost, messages, errorMessage, isVerified, isPro, isOnline, titleState, avatarUrlState,
        inviteCodeState, roleState, hasChatState, chatMutedState, cleared, appliedBatchKeys, isInitialLoad, isAtBottom,
        recentSentIdProtection, scope, initialLoad, forceRefresh
    )
}
