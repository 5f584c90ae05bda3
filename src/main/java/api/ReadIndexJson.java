package api;

import java.io.File;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Two-argument suspend block that loads index.json from the cache directory and never fails on a
 * missing or bad file.
 */
public final class ReadIndexJson extends f8.h implements l8.e {
    public Object scope;
    public ReadIndexJson(kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ReadIndexJson readIndexJson = new ReadIndexJson(continuation);
        // The scope argument is kept so invokeSuspend can read it.
        readIndexJson.scope = obj;
        return readIndexJson;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance, so no state carries over between runs.
        return ((ReadIndexJson) create((w8.c0_2) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(z7.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
            c0_2.Y0(obj);
            w8.c0_2 coroutineScope = (w8.c0_2) this.scope;
            MediaCache mediaCache = MediaCache.instance;
            File file = new File(MediaCache.getCacheDirectory(), "index.json");
            // A missing file yields a new index with an empty entries object instead of an error.
            if (!file.exists()) {
                return new JSONObject().put("entries", new JSONObject());
            }
            Object index;
            try {
                File file2 = new File(MediaCache.getCacheDirectory(), "index.json");
                index = new JSONObject(c0_2.E0(file2));
            } catch (Throwable error) {
                index = c0_2.J(error);
            }
            // An unreadable index falls back to an empty one
            if (z7.h.a(index) != null) {
                index = new JSONObject().put("entries", new JSONObject());
            }
            return index;
        } catch (Throwable th) {
            // Rethrows the original Throwable unchanged, including checked ones, without declaring
            // them.
            throw sneakyThrow(th);
        }
    }

    /**
     * The generic cast is unchecked at run time, so any Throwable passes through as if unchecked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
