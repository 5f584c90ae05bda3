package api;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Suspend block that overwrites index.json in the cache directory with the given index.
 */
public final class WriteIndexJson extends f8.h implements l8.e {
    public final JSONObject index;

    public WriteIndexJson(JSONObject index, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.index = index;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The index carries over into each new instance; the scope argument is not kept.
        return new WriteIndexJson(this.index, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        WriteIndexJson writeIndexJson = (WriteIndexJson) create((w8.c0_2) obj, (kotlin.coroutines.Continuation) obj2);
        z7.m_2 unit = z7.m_2.a;
        // invoke always returns Unit, whatever invokeSuspend returns.
        writeIndexJson.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
            c0_2.Y0(obj);
            MediaCache mediaCache = MediaCache.instance;
            File file = new File(MediaCache.getCacheDirectory(), "index.json");
            String json = this.index.toString();
            c0_2.z(json, "toString(...)");
            Charset charset = u8.a_2.a;
            Intrinsics.checkNotNullParameter(charset, "charset");
            byte[] bytes = json.getBytes(charset);
            c0_2.z(bytes, "getBytes(...)");
            // FileOutputStream truncates an existing file, so the old index is replaced, not
            // appended to.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(bytes);
            } catch (Throwable error) {
                // On a write error the stream goes to c0_2.E with that error before the error
                // propagates.
                try {
                    throw error;
                } finally {
                    c0_2.E(fileOutputStream, error);
                }
            }
            // On success the stream goes to c0_2.E with no error.
            c0_2.E(fileOutputStream, null);
            return z7.m_2.a;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
