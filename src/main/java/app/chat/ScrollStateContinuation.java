package app.chat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import androidx.compose.foundation.lazy.LazyListState;


/**
 * Saved locals of one suspended scrollToMessage call. listState and index live here so they survive
 * suspension and resumption.
 */
public final class ScrollStateContinuation extends ContinuationImpl {
    public LazyListState listState;
    public int index;
    public Object result;
    public int label;

    public ScrollStateContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.label |= 0x80000000;
        return ChatScreenKt.scrollToMessage(0, null, this);
    }
}
