/*
 * Routes every event from the shared MessageSource.events flow into a single ChatEventHandler,
 * built anew on each run call from the screen's state holders. Because the handler receives the
 * same MutableState, MutableIntState and MutableLongState objects the screen reads, its writes
 * reach the UI without any return value. The collector keeps no state of its own beyond these
 * constructor references. run suspends in the caller's coroutine, so cancelling that coroutine is
 * how collection stops.
 */
package app.chat

import app.push.action.MessageSource
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * Collects [MessageSource] events into a [ChatEventHandler] bound to this chat screen's state.
 * The collection never completes.
 */
internal class MessagesCollector(
    private val chatId: Long,
    private val scope: CoroutineScope,
    private val unreadCount: MutableIntState,
    private val listState: MutableState<Any?>,
    private val lastReadId: MutableLongState,
    private val cache: ConcurrentHashMap<Any?, Any?>,
    private val messages: MutableState<Any?>,
    private val messageIds: MutableState<Any?>,
    private val isScrolledUp: MutableState<Any?>,
    private val isAtBottom: MutableState<Any?>,
    private val draftText: MutableState<Any?>,
    private val pollInterval: LazyListState,
    private val isActive: Long,
    private val lastReadTime: Boolean,
    private val context: Context,
    private val lastSyncTime: MutableLongState,
    private val loadingState: MutableLongState,
    private val draftReplyText: MutableState<Any?>,
    private val hasNewMessage: MutableState<Any?>,
    private val lastMessageTime: MutableState<Any?>,
    private val highlightedId: MutableState<Any?>,
    private val pendingSendIds: MutableState<Any?>,
    private val mentionState: MutableLongState,
    private val replyPreview: MutableState<Any?>,
    private val chatTitle: MutableState<Any?>,
    private val typingCount: MutableIntState,
    private val chatSubtitle: MutableState<Any?>,
    private val pinnedMessage: MutableState<Any?>,
    private val newMessageCount: MutableIntState,
    private val lastEventTime: MutableLongState,
    private val editingMessage: MutableState<Any?>,
    private val editText: MutableState<Any?>,
    private val pendingCount: MutableIntState,
    private val statusText: MutableState<Any?>,
    private val onlineState: MutableState<Any?>,
    private val lastSeenText: MutableState<Any?>,
) {
    // The handler is passed as the collector itself, so it receives each emitted event in turn on
    // the collecting coroutine and stays the same instance for the whole collection. An exception
    // thrown while handling an event ends collect and propagates out of run. A second run call,
    // while the first is still running, builds a separate handler that collects the flow alongside
    // the first.
    suspend fun run() {
        // Every constructor value is handed on in the same order (ChatEventHandler is Java, so by
        // position). pollInterval holds a LazyListState, isActive a Long and lastReadTime a
        // Boolean. Adding a state means adding it to the constructor, to this call and at the
        // call site.
        MessageSource.events.collect(
            ChatEventHandler(
                chatId,
                scope,
                unreadCount,
                listState,
                lastReadId,
                cache,
                messages,
                messageIds,
                isScrolledUp,
                isAtBottom,
                draftText,
                pollInterval,
                isActive,
                lastReadTime,
                context,
                lastSyncTime,
                loadingState,
                draftReplyText,
                hasNewMessage,
                lastMessageTime,
                highlightedId,
                pendingSendIds,
                mentionState,
                replyPreview,
                chatTitle,
                typingCount,
                chatSubtitle,
                pinnedMessage,
                newMessageCount,
                lastEventTime,
                editingMessage,
                editText,
                pendingCount,
                statusText,
                onlineState,
                lastSeenText,
            ),
        )
    }
}
