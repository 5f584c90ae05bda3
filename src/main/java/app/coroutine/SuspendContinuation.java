package app.coroutine;

import d8.d;
import f8.c_2;

public final class SuspendContinuation extends c_2 {

    public final Emitter machine;
    public int label;
    public Emitter owner;
    public Object state;
    public Object result;

    public SuspendContinuation(Emitter machine, d completion) {
        super(completion);
        this.machine = machine;
    }

    @Override
    public final Object invokeSuspend(Object it) {
        // Saved before re-entering emit, which gets null as its first argument and so must read
        // the resumed value here.
        this.result = it;
        // Sign bit flags a resumed call so emit continues from the saved label
        this.label |= Integer.MIN_VALUE;
        return machine.emit(null, this);
    }
}
