/*
 * Continuation object for the suspending PinSetup.submit. Its fields carry a flag, three Compose
 * states, the resume result and the state-machine label across a suspension.
 */
package app.settings;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PinSetupContinuation extends ContinuationImpl {
    public boolean flag;
    public MutableState firstState;
    public MutableState secondState;
    public MutableState thirdState;
    public Object result;
    public int label;

    public PinSetupContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the continuation as resumed
        this.label |= 0x80000000;
        // Resumes by calling submit again with this continuation, passing null and false for the
        // other arguments.
        return PinSetup.submit(null, null, null, this, false);
    }
}
