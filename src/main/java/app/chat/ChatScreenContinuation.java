/*
 * Keeps the state of one suspended loadChatInfo call between suspension and resumption: the
 * Compose state holders the call updates, the list state, the coroutine scope, the upload cache,
 * two ids and two flags. invokeSuspend records the resume value, sets the resume bit in label and
 * calls loadChatInfo again with this object as its continuation.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import java.util.concurrent.ConcurrentHashMap;

public final class ChatScreenContinuation extends ContinuationImpl {
    public boolean isFirstLoad;
    public int label;
    public MutableState typingUsers;
    public MutableState pinnedMessage;
    public MutableState chatTitle;
    public long fromId;
    public CoroutineScope scope;
    /**
     * The value or failure this continuation was last resumed with; invokeSuspend stores it before
     * calling back in.
     */
    public Object result;
    public long toId;
    public ConcurrentHashMap uploadCache;
    public LazyListState listState;
    public MutableState connectionState;
    public boolean isPaused;
    public MutableIntState unreadCount;
    public Context appContext;
    public MutableState avatarUrl;
    public MutableIntState pageNumber;
    public MutableState draftFile;
    public MutableLongState lastSeenId;
    public MutableState showAttachMenu;
    public MutableLongState startTime;
    public MutableState muteState;
    public MutableLongState endTime;
    public MutableState replyTarget;
    public MutableState errorMessage;
    public MutableState editTarget;
    public MutableState isLoadingMore;
    public MutableState isRefreshing;
    public MutableState selectedMessage;
    public MutableIntState scrollIndex;
    public MutableState draftText;
    public MutableIntState retryCount;
    public MutableState showEmojiPanel;
    public MutableLongState lastUpdateTime;

    /**
     * The continuation passed in is the caller's, and it is resumed once loadChatInfo finishes.
     */
    public ChatScreenContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.label |= 0x80000000;
        // The continuation is the last argument, after the two flags. Its position must track the
        // loadChatInfo parameter list.
        return ChatScreenKt.loadChatInfo(0L, 0L, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, false, false, this);
    }
}
