/*
 * Carries the saved progress of a FlowCollector's suspended emit call; the label, owner, state and
 * result fields persist across suspensions, and each resumption stores the incoming value before
 * calling emit again with this continuation.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class SuspendContinuation extends ContinuationImpl {

    /**
     * The collector whose emit is re-entered on each resumption; fixed when constructed.
     */
    public final FlowCollector machine;
    public int label;
    public FlowCollector owner;
    public Object state;
    public Object result;

    public SuspendContinuation(FlowCollector machine, Continuation completion) {
        super(completion);
        this.machine = machine;
    }

    @Override
    public final Object invokeSuspend(Object it) {
        this.result = it;
        // Sign bit flags a resumed call so emit continues from the saved label
        this.label |= Integer.MIN_VALUE;
        return machine.emit(null, this);
    }
}
