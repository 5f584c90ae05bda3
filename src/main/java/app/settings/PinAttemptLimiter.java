/*
 * Coroutine body that checks an entered PIN against AppLockManager and counts failures in shared
 * Compose state. On a match it clears the app's PIN-locked flag. On a miss it increments the
 * attempts counter and, once the counter reaches the limit, sets a lock deadline and resets the
 * counter. It returns whether the PIN matched, as a Boolean.
 */
package app.settings;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import api.AppLockManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PinAttemptLimiter extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object argument;
    public final MutableIntState $attempts;
    public final MutableState<Long> $lockedUntil;

    public PinAttemptLimiter(MutableIntState attempts, MutableState<Long> lockedUntil, Continuation continuation) {
        super(2, continuation);
        this.$attempts = attempts;
        this.$lockedUntil = lockedUntil;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PinAttemptLimiter pinAttemptLimiter = new PinAttemptLimiter(this.$attempts, this.$lockedUntil, continuation);
        // The PIN string arrives as the lambda argument and is kept here for invokeSuspend to
        // read.
        pinAttemptLimiter.argument = obj;
        return pinAttemptLimiter;
    }

    @Override
    public final Object invoke(Object str, Object continuation) {
        return ((PinAttemptLimiter) create((String) str, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String input = (String) this.argument;
        AppLockManager appLockManager = AppLockManager.INSTANCE;
        // A null PIN throws NullPointerException here, before checkPin runs or any state changes.
        Intrinsics.checkNotNullParameter(input, "pin");
        boolean pinMatches = appLockManager.checkPin(input);
        if (pinMatches) {
            appLockManager.getPinLockedState().setValue(Boolean.FALSE);
        }
        if (!pinMatches) {
            // five wrong PINs in a row block entry for 30 seconds
            MutableIntState mutableIntState = this.$attempts;
            int i = mutableIntState.getIntValue() + 1;
            mutableIntState.setIntValue(i);
            if (mutableIntState.getIntValue() >= 5) {
                this.$lockedUntil.setValue(Long.valueOf(System.currentTimeMillis() + 30000));
                // Resetting to 0 means the next lock needs another five misses. For example, going
                // from 4 to 5 attempts sets the deadline to the current time plus 30000 ms and
                // puts the counter back to 0.
                this.$attempts.setIntValue(0);
            }
        }
        return Boolean.valueOf(pinMatches);
    }
}
