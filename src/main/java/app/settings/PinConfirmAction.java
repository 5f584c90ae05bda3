/*
 * Coroutine body for the first entry of a new PIN. It stores the entered string in pinInput and
 * advances the step to "confirm", always returning true because nothing is checked here.
 * PinSaveAction later compares its own input with the value of a pinInput state, so the string
 * stored here is what the second entry must equal.
 */
package app.settings;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PinConfirmAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object argument;
    public final MutableState<String> $pinInput;
    public final MutableState<String> $stepState;

    public PinConfirmAction(MutableState<String> pinInput, MutableState<String> stepState, Continuation continuation) {
        super(2, continuation);
        this.$pinInput = pinInput;
        this.$stepState = stepState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PinConfirmAction pinConfirmAction = new PinConfirmAction(this.$pinInput, this.$stepState, continuation);
        pinConfirmAction.argument = obj;
        return pinConfirmAction;
    }

    @Override
    public final Object invoke(Object str, Object continuation) {
        return ((PinConfirmAction) create((String) str, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String pin = (String) this.argument;
        // pinInput is written before the step changes, so the confirm step already has the value
        // it will be compared with.
        this.$pinInput.setValue(pin);
        this.$stepState.setValue("confirm");
        return Boolean.TRUE;
    }
}
