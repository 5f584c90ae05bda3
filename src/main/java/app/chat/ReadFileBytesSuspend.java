/*
 * Suspend block that returns the entire content of its file as a byte array and completes without
 * suspending. Read failures propagate as exceptions to whoever runs it.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.io.FilesKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;

public final class ReadFileBytesSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;

    public ReadFileBytesSuspend(File file, Continuation continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is dropped; the new instance carries only the file.
        return new ReadFileBytesSuspend(file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadFileBytesSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // readBytes loads the whole file into memory, so the array is as large as the file. A
        // missing or unreadable file throws.
        return FilesKt.readBytes(file);
    }
}
