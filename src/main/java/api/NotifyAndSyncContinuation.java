/*
 * Carries the suspended state of AssistantStatus.refresh for owner; invokeSuspend saves the
 * resumed value in result, sets the sign bit of label and calls refresh again with this object.
 */
package api;

import android.content.Context;

public final class NotifyAndSyncContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * assistant and context are never written in this class; they are left for refresh to fill.
     */
    public AssistantStatus assistant;
    public Context context;
    public final AssistantStatus owner;
    public Object result;
    public int label;

    public NotifyAndSyncContinuation(final AssistantStatus owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.refresh(null, this);
    }
}
