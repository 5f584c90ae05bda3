/*
 * One-argument suspend function that returns the File it was built with, without suspending or
 * touching the file system.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import java.io.File;

import kotlin.Unit;

public final class FileSupplier extends SuspendLambda implements Function1<Object, Object> {
    public final File file;

    @Override
    public final Object invoke(Object obj) {
        // create binds a new instance to the caller's continuation, and that instance returns the
        // File directly.
        return ((FileSupplier) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Returns the same File object on every run; throwOnFailure first rethrows any failed
        // resume value.
        return this.file;
    }

    public FileSupplier(File file, Continuation continuation) {
        super(1, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new FileSupplier(this.file, continuation);
    }
}
