package app.chat;

import android.content.Context;
import api.StickerPack;

import java.util.ArrayList;
import java.util.Iterator;

public final class ResolveCachedPath extends f8.h implements l8.e {
    public final String path;

    @Override
    public final Object invokeSuspend(Object obj) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        Context context = this.context;
        h6.c0_2.A(context, "context");
        String path = this.path;
        h6.c0_2.A(path, "path");
        // Packs are scanned in list order. The first pack whose remote map holds path wins, and
        // later packs with the same key are ignored.
        Iterator it = ((ArrayList) w8.d0_2.r0(context)).iterator();
        while (it.hasNext()) {
            String cached = (String) ((StickerPack) it.next()).remote.get(path);
            if (cached != null) {
                return cached;
            }
        }
        // Null when no pack maps this path, including when the list is empty.
        return null;
    }

    public ResolveCachedPath(Context context, String path, d8.d continuation) {
        super(2, continuation);
        this.context = context;
        this.path = path;
    }

    @Override
    public final d8.d create(Object obj, d8.d continuation) {
        return new ResolveCachedPath(this.context, this.path, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResolveCachedPath) create((w8.c0_2) obj, (d8.d) obj2)).invokeSuspend(z7.m_2.a);
    }

    public final Context context;

}
