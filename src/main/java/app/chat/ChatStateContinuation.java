/*
 * Holds the state of one suspended loadOlderMessages call: the list state, the paging ids offsetId
 * and maxId, the upload map, and the Compose state holders for loading, more-available, dialog,
 * search, selection, error text and title. invokeSuspend saves the resume value, sets the top bit
 * of label and calls loadOlderMessages again with this continuation last.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.concurrent.ConcurrentHashMap;

public final class ChatStateContinuation extends ContinuationImpl {
    public CoroutineScope scope;
    public Object result;
    public int label;
    public MutableState isLoading;
    public LazyListState messageListState;
    public MutableState hasMore;
    public long offsetId;
    public long maxId;
    public MutableIntState counter;
    public MutableState showDialog;
    public MutableState searchQuery;
    public MutableState selectedItem;
    public ConcurrentHashMap pendingUploads;
    public MutableState errorText;
    public MutableState listTitle;

    public ChatStateContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.label |= 0x80000000;
        // Every argument except the continuation is zero or null, and this continuation goes last.
        return ChatScreenKt.loadOlderMessages(0L, 0L, null, null, null, null, null, null, null, null, null, null, null, null, null, null, this);
    }
}
