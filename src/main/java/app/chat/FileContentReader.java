/*
 * Reads a whole file into a byte array inside a two-argument suspend lambda that takes a coroutine
 * scope and ignores it. create makes a fresh instance for the same file, and invoke runs its body
 * at once.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.io.FilesKt;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FileContentReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File $file;

    public FileContentReader(File file, Continuation continuation) {
        super(2, continuation);
        this.$file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FileContentReader(this.$file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FileContentReader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The full contents are loaded into memory at once, and a read failure surfaces as an
        // IOException from readBytes.
        return FilesKt.readBytes(this.$file);
    }
}
