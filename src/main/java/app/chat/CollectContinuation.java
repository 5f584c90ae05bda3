package app.chat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.chat.util.ChatSupport;

public final class CollectContinuation extends ContinuationImpl {
    public final ChatSupport collector;
    public int label;
    public int state;
    public Object result;
    public long offset;

    public CollectContinuation(ChatSupport chatSupport, Continuation continuation) {
        super(continuation);
        this.collector = chatSupport;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Stores the resumed value and sets the sign bit of label, then calls notifyChat again
        // on the same collector with this frame.
        return this.collector.notifyChat(0, this);
    }
}
