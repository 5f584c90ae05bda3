/*
 * Keeps state for MessagesScreenKt.loadDialogs between suspensions. invokeSuspend records the
 * resumed value, sets the sign bit of label and calls loadDialogs again with null, null, null,
 * false and this object.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import androidx.compose.runtime.MutableState;

public final class StateContinuation extends ContinuationImpl {
    public boolean playing;
    public int label;
    public Object result;
    public MutableState progressState;
    public MutableState speedState;
    public MutableState titleState;

    public StateContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MessagesScreenKt.loadDialogs(null, null, null, false, this);
    }
}
