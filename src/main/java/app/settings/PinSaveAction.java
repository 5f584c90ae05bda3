/*
 * Coroutine body for confirming a new PIN. It compares the entry with the earlier one held in
 * pinInput. On a match it stores a fresh salt and the hash through AppLockManager's preferences,
 * clears the locked flag, marks the PIN as saved and ends the flow with a null step. On a mismatch
 * it sends the flow back to the "new" step without saving, and it returns whether the PIN was
 * saved.
 */
package app.settings;

import androidx.compose.runtime.MutableState;

import api.AppLockManager;
import java.security.SecureRandom;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PinSaveAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object argument;
    public final MutableState<String> $pinInput;
    public final MutableState<Boolean> $pinSaved;
    public final MutableState<String> $stepState;

    public PinSaveAction(MutableState<String> pinInput, MutableState<Boolean> pinSaved, MutableState<String> stepState, Continuation continuation) {
        super(2, continuation);
        this.$pinInput = pinInput;
        this.$pinSaved = pinSaved;
        this.$stepState = stepState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PinSaveAction pinSaveAction = new PinSaveAction(this.$pinInput, this.$pinSaved, this.$stepState, continuation);
        pinSaveAction.argument = obj;
        return pinSaveAction;
    }

    @Override
    public final Object invoke(Object str, Object continuation) {
        return ((PinSaveAction) create((String) str, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String input = (String) this.argument;
        boolean pinsMatch = Intrinsics.areEqual(input, this.$pinInput.getValue());
        boolean saved = false;
        if (pinsMatch) {
            // the PIN is stored only as a salted hash
            AppLockManager appLockManager = AppLockManager.INSTANCE;
            Intrinsics.checkNotNullParameter(input, "pin");
            // Sixteen random bytes become a 32-character lowercase hex salt, drawn anew on every
            // save.
            byte[] saltBytes = new byte[16];
            new SecureRandom().nextBytes(saltBytes);
            StringBuilder hex = new StringBuilder();
            // %02x on a byte prints its unsigned value in two hex digits, so -1 gives "ff" and 10
            // gives "0a", keeping each byte exactly two characters wide.
            for (byte b : saltBytes) hex.append(String.format("%02x", b));
            String salt = hex.toString();
            // Salt and hash go through one editor and one apply, so they are written together;
            // apply queues the write without waiting for the disk.
            appLockManager.prefs().edit().putString("pin_salt", salt).putString("pin_hash", appLockManager.hashPin(input, salt)).apply();
            appLockManager.getPinLockedState().setValue(Boolean.FALSE);
            this.$pinSaved.setValue(Boolean.TRUE);
            this.$stepState.setValue(null);
            saved = true;
        } else {
            this.$stepState.setValue("new");
        }
        return Boolean.valueOf(saved);
    }
}
