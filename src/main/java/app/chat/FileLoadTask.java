/*
 * Coroutine body of one argument that does no work and never suspends. invoke makes a fresh copy
 * bound to the given continuation through create, then invokeSuspend rethrows a failed resume
 * value or returns the captured file.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import java.io.File;

public final class FileLoadTask extends SuspendLambda implements Function1<Object, Object> {
    public final File file;

    @Override
    public final Object invoke(Object obj) {
        return ((FileLoadTask) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return this.file;
    }

    public FileLoadTask(File file, Continuation continuation) {
        super(1, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // Carries the captured file over, so every run returns the same value.
        return new FileLoadTask(this.file, continuation);
    }
}
