/*
 * Coroutine state object for SearchCollector.searchUsers, holding saved locals and the step label
 * between suspensions. On resumption it stores the result, sets the sign bit of label to mark the
 * call as a resume, and calls searchUsers again with itself so it continues from the recorded
 * step.
 */
package app.search;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class StepContinuation extends ContinuationImpl {
    public SearchCollector savedCollector;
    public String text;
    public MutableState mutable;
    public Object result;
    public final SearchCollector outer;
    public int label;

    public StepContinuation(SearchCollector searchCollector, Continuation continuation) {
        super(continuation);
        this.outer = searchCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.outer.searchUsers((String) null, this);
    }
}
