/*
 * Coroutine body that verifies the current PIN and then moves a PIN settings flow forward. On a
 * match, verifyMode picks the next step. The mode "verify-off" clears the stored PIN, marks the
 * lock disabled and ends the flow with a null step; any other mode sets the step to "new". A
 * mismatch changes no state, and the method returns whether the PIN matched.
 */
package app.settings;

import androidx.compose.runtime.MutableState;

import api.AppLockManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PinCheckAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object argument;
    public final String $verifyMode;
    public final MutableState<Boolean> $pinEnabled;
    public final MutableState<String> $stepState;

    public PinCheckAction(String verifyMode, MutableState<Boolean> pinEnabled, MutableState<String> stepState, Continuation continuation) {
        super(2, continuation);
        this.$verifyMode = verifyMode;
        this.$pinEnabled = pinEnabled;
        this.$stepState = stepState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PinCheckAction pinCheckAction = new PinCheckAction(this.$verifyMode, this.$pinEnabled, this.$stepState, continuation);
        pinCheckAction.argument = obj;
        return pinCheckAction;
    }

    @Override
    public final Object invoke(Object str, Object continuation) {
        return ((PinCheckAction) create((String) str, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String str = (String) this.argument;
        AppLockManager appLockManager = AppLockManager.INSTANCE;
        boolean pinMatches = appLockManager.checkPin(str);
        if (pinMatches) {
            // a verified PIN either turns the lock off or leads to entering a new PIN
            boolean turningOff = Intrinsics.areEqual(this.$verifyMode, "verify-off");
            String nextStep = "new";
            if (turningOff) {
                // The stored PIN is cleared before the enabled flag is set to false, so the state
                // never shows the lock as off while a PIN is still stored.
                appLockManager.clearPin();
                this.$pinEnabled.setValue(Boolean.FALSE);
                nextStep = null;
            }
            this.$stepState.setValue(nextStep);
        }
        return Boolean.valueOf(pinMatches);
    }
}
