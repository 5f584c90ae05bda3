package app.chat;

import android.content.Context;

/**
 * Two-argument coroutine body. It ignores both inputs and returns w8.d0_2.P for the captured
 * context and name, so every run gives a result for the same pair.
 */
public final class ContextStringLoader extends f8.h implements l8.e {
    public final Context context;
    public final String name;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create ignores its first argument and copies only context and name into a fresh
        // instance. The scope passed here is therefore never read.
        return ((ContextStringLoader) create((w8.c0_2) obj, (d8.d) obj2)).invokeSuspend(z7.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        return w8.d0_2.P(this.context, this.name);
    }

    public ContextStringLoader(Context context, String str, d8.d continuation) {
        super(2, continuation);
        this.context = context;
        this.name = str;
    }

    @Override
    public final d8.d create(Object obj, d8.d continuation) {
        return new ContextStringLoader(this.context, this.name, continuation);
    }
}
