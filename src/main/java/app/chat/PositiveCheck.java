/*
 * Suspend predicate that takes a number and returns Boolean true when its int value is greater
 * than zero.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PositiveCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public /* synthetic */ int value;

    public PositiveCheck(Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PositiveCheck positiveCheck = new PositiveCheck(continuation);
        // create and invoke both store the argument on a fresh instance before invokeSuspend reads
        // it.
        positiveCheck.value = ((Number) obj).intValue();
        return positiveCheck;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Number) obj).intValue();
        Continuation continuation = (Continuation) obj2;
        PositiveCheck positiveCheck = new PositiveCheck(continuation);
        positiveCheck.value = intValue;
        return positiveCheck.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // For example 1 gives true, while 0 and -3 give false; a fractional input such as 0.5
        // truncates to 0 and gives false.
        return Boolean.valueOf(this.value > 0);
    }
}
