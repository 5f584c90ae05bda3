package app.chat;

import androidx.compose.runtime.MutableState;

import d8.Continuation;
import e8.CoroutineSingletons;
import f8.SuspendLambda;
import l8.Function2;
import ui.components.MessageNotifierKt;
import w8.CoroutineScope;
import z7.Unit;

/**
 * Shows the pending message held in state once, then clears it so the same text is not shown again
 * on a later run.
 */
public final class ClearStoredValue extends SuspendLambda implements Function2 {
    public final MutableState state;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearStoredValue) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        MutableState mutableState = this.state;
        String str = (String) mutableState.getValue();
        Unit unit = Unit.INSTANCE;
        // A null value means nothing is pending, and the state is left untouched.
        if (str == null) {
            return unit;
        }
        z8.i1_2 messageFlow = MessageNotifierKt.messageFlow;
        MessageNotifierKt.showMessage((String) mutableState.getValue());
        // Cleared only after showMessage returns, so if that call throws, the message stays in
        // place.
        mutableState.setValue(null);
        return unit;
    }

    public ClearStoredValue(MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearStoredValue(this.state, continuation);
    }
}
