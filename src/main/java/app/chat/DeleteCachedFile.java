/*
 * Suspend block that writes a string into a file, replacing what the file held, and finishes
 * without suspending.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;

/**
 * Runs FilesKt.writeText with file and path inside a coroutine and returns Unit.INSTANCE. The scope
 * passed to invoke is not used.
 */
public final class DeleteCachedFile extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String path;
    public final File file;

    public DeleteCachedFile(File file, String path, Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.path = path;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // invoke passes Unit here, so this throws only when some other caller resumes the block
        // with a Result failure.
        ResultKt.throwOnFailure(obj);
        // writeText creates the file if it is absent and truncates it otherwise, then stores
        // path's characters encoded as UTF-8. An IOException propagates to whoever ran the block.
        FilesKt.writeText(this.file, this.path, Charsets.UTF_8);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a fresh instance that carries the same file and path.
        return new DeleteCachedFile(this.file, this.path, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteCachedFile) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

}
