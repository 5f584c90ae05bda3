/*
 * Suspend block that looks up path in the remote map of each sticker pack that
 * StickerStore.loadPacks returns for the given context. It returns the first non-null value found,
 * or null if none matches. The packs are loaded again on every run, and the block finishes without
 * suspending.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import api.StickerPack;
import stickers.StickerStore;

import java.util.Iterator;
import java.util.List;

public final class ResolveCachedPath extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String path;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Context context = this.context;
        // Both context and path are checked before any pack is loaded; a null throws from
        // checkNotNullParameter.
        Intrinsics.checkNotNullParameter(context, "context");
        String path = this.path;
        Intrinsics.checkNotNullParameter(path, "path");
        Iterator it = ((List) StickerStore.INSTANCE.loadPacks(context)).iterator();
        while (it.hasNext()) {
            // Packs are tried in list order, so when several map the same path the earliest one
            // wins. A pack that maps path to null counts as no match.
            String cached = (String) ((StickerPack) it.next()).remote.get(path);
            if (cached != null) {
                return cached;
            }
        }
        return null;
    }

    public ResolveCachedPath(Context context, String path, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.path = path;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResolveCachedPath(this.context, this.path, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResolveCachedPath) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Context context;

}
