/*
 * One-argument suspend block that completes at once with the File it was given. It lets a caller
 * that expects a suspending file source receive a fixed file; RoundVideoLoader passes one to
 * sendLocalMessage.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import java.io.File;

public final class ReadFileSuspend extends SuspendLambda implements Function1<Object, Object> {
    public ReadFileSuspend(File file, Continuation continuation) {
        super(1, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new ReadFileSuspend(file, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((ReadFileSuspend) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Returns the stored file object itself; nothing is read or checked on disk.
        return this.file;
    }

    public final File file;

}
