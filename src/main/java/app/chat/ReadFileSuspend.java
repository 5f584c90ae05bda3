package app.chat;

import java.io.File;

/**
 * One-argument suspend block that only hands back the file it was built with. It does no reading
 * of its own.
 */
public final class ReadFileSuspend extends f8.h implements l8.c_2 {
    public ReadFileSuspend(File file, d8.d continuation) {
        super(1, continuation);
        this.file = file;
    }

    @Override
    public final d8.d create(d8.d continuation) {
        return new ReadFileSuspend(file, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((ReadFileSuspend) create((d8.d) obj)).invokeSuspend(z7.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        return this.file;
    }

    public final File file;

}
