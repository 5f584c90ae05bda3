/*
 * Coroutine body that takes a waiting string from a Compose state, hands it to
 * MessageNotifierKtKt.showMessage and then clears the state, so each stored value is shown once.
 * create makes a fresh instance over the same state for each launch, and invoke runs it straight
 * away with Unit.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

import androidx.compose.runtime.MutableState;

import ui.components.MessageNotifierKtKt;
import kotlin.Unit;

public final class ClearStoredValue extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState state;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearStoredValue) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MutableState mutableState = this.state;
        String str = (String) mutableState.getValue();
        Unit unit = Unit.INSTANCE;
        // Null means nothing is waiting, so the body returns and leaves the state as it is.
        if (str == null) {
            return unit;
        }
        MutableStateFlow messageFlow = MessageNotifierKtKt.getMessageFlowAlias();
        MessageNotifierKtKt.showMessage((String) mutableState.getValue());
        // Cleared after showing, so a second run with no new value stops at the null check.
        // Example: the value "Saved" is shown once, and afterwards the state holds null.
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
