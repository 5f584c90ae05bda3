package app.chat;

import java.io.File;

import d8.Continuation;
import e8.CoroutineSingletons;
import f8.SuspendLambda;
import l8.Function1;
import z7.Unit;

/**
 * Hands back the captured file without suspending. create gives each call a fresh instance that
 * refers to the same File.
 */
public final class FileSupplier extends SuspendLambda implements Function1 {
    public final File file;

    @Override
    public final Object invoke(Object obj) {
        return ((FileSupplier) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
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
