/*
 * Suspend block that loads index.json from MediaCache's cache directory as a JSONObject. A missing
 * file and a file that cannot be read or parsed both give a new object whose entries key holds an
 * empty JSONObject, so callers can look up entries in either case. Errors outside that inner read,
 * such as from getCacheDirectory, are rethrown unchecked.
 */
package api;

import java.io.File;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ReadIndexJson extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public ReadIndexJson(kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ReadIndexJson readIndexJson = new ReadIndexJson(continuation);
        readIndexJson.scope = obj;
        return readIndexJson;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts its arguments to CoroutineScope and Continuation and runs the body at once with
        // Unit, returning whatever the body returns.
        return ((ReadIndexJson) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
            kotlin.ResultKt.throwOnFailure(obj);
            kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
            MediaCache mediaCache = MediaCache.INSTANCE;
            File file = new File(mediaCache.getCacheDirectory(), "index.json");
            if (!file.exists()) {
                return new JSONObject().put("entries", new JSONObject());
            }
            Object index;
            try {
                File file2 = new File(mediaCache.getCacheDirectory(), "index.json");
                index = new JSONObject(kotlin.io.FilesKt.readText(file2, kotlin.text.Charsets.UTF_8));
            } catch (Throwable error) {
                // Wrapping the error in a Result failure lets the instanceof check below tell it
                // apart from a parsed object.
                index = kotlin.ResultKt.createFailure(error);
            }
            // An unreadable index falls back to an empty one
            if (index instanceof kotlin.Result.Failure) {
                index = new JSONObject().put("entries", new JSONObject());
            }
            return index;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
