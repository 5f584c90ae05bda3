package app.chat;

import java.io.File;

/**
 * Runs h6.c0_2.x0 with file and path inside a coroutine and returns z7.m_2.a. The scope passed to
 * invoke is not used.
 */
public final class DeleteCachedFile extends f8.h implements l8.e {
    public final String path;
    public final File file;

    public DeleteCachedFile(File file, String path, d8.d continuation) {
        super(2, continuation);
        this.file = file;
        this.path = path;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        h6.c0_2.x0(this.file, this.path);
        return z7.m_2.a;
    }

    @Override
    public final d8.d create(Object obj, d8.d continuation) {
        return new DeleteCachedFile(this.file, this.path, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteCachedFile) create((w8.c0_2) obj, (d8.d) obj2)).invokeSuspend(z7.m_2.a);
    }

}
