/*
 * Suspend block that writes a given JSONObject as UTF-8 JSON text over index.json in MediaCache's
 * cache directory, the file ReadIndexJson loads. The index is fixed at construction and carried
 * into every instance create makes; invoke runs the body at once and always returns Unit. The
 * stream is closed through closeFinally on both success and failure, and any error is rethrown
 * unchecked.
 */
package api;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class WriteIndexJson extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final JSONObject index;

    public WriteIndexJson(JSONObject index, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.index = index;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Ignores the scope argument and passes the same index object on, not a copy, so edits to
        // it before the body runs are what gets written.
        return new WriteIndexJson(this.index, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        WriteIndexJson writeIndexJson = (WriteIndexJson) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        writeIndexJson.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
            kotlin.ResultKt.throwOnFailure(obj);
            MediaCache mediaCache = MediaCache.INSTANCE;
            File file = new File(mediaCache.getCacheDirectory(), "index.json");
            // JSONObject.toString gives compact JSON text without indentation.
            String json = this.index.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            Charset charset = kotlin.text.Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(charset, "charset");
            byte[] bytes = json.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            // Opening the stream without append truncates any existing index.json before the bytes
            // are written.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(bytes);
            } catch (Throwable error) {
                // On a write error the stream goes to closeFinally with that error before the error
                // propagates.
                try {
                    throw error;
                } finally {
                    // closeFinally closes the stream and, if closing also throws, attaches that as
                    // suppressed to the write error.
                    kotlin.io.CloseableKt.closeFinally(fileOutputStream, error);
                }
            }
            // On success the stream goes to closeFinally with no error.
            kotlin.io.CloseableKt.closeFinally(fileOutputStream, null);
            return kotlin.Unit.INSTANCE;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
