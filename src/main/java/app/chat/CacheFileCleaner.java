/*
 * Wraps a file in a one-argument suspend lambda whose body hands back that same file as its
 * result. create makes a fresh instance holding the same file, and invoke builds one and runs its
 * body at once.
 */
package app.chat;

import kotlin.ResultKt;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class CacheFileCleaner extends SuspendLambda implements Function1<Object, Object> {

    public final File file;

    public CacheFileCleaner(File file, Continuation continuation) {
        super(1, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new CacheFileCleaner(this.file, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((CacheFileCleaner) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as the resume value is rethrown here, before the file is returned.
        ResultKt.throwOnFailure(obj);
        return this.file;
    }
}
