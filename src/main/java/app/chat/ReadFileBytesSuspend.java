package app.chat;

import java.io.File;

/**
 * Two-argument suspend block. create drops the scope argument given to invoke and carries only the
 * file into the copy that runs.
 */
public final class ReadFileBytesSuspend extends f8.h implements l8.e {
    public final File file;

    public ReadFileBytesSuspend(File file, d8.d continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final d8.d create(Object obj, d8.d continuation) {
        return new ReadFileBytesSuspend(file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadFileBytesSuspend) create((w8.c0_2) obj, (d8.d) obj2)).invokeSuspend(z7.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        return h6.c0_2.U(file);
    }
}
